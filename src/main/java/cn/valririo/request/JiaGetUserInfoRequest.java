/*
 * Fetches the user profile. Unlike most requests here, the token starts null and has to come from
 * setToken. The package name and version name are read from Utils at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

public class JiaGetUserInfoRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/get";

    @Override
    public String getRequestName() {
        return action;
    }

    public void setToken(String token) {
        body.token = token;
    }

    public Body body = new Body();

    public class Body {
        public String token;
        private String packageName = Utils.getPackageName();
        private String currentVersion = Utils.getVersionName();
    }
}
