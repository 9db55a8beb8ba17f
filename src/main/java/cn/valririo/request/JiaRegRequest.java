/*
 * Registration request with no setters. Callers fill phone, SMS code, password and invite code on
 * the public Body, and the package name comes from Utils at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

public class JiaRegRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/registe";

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String packageName = Utils.getPackageName();
        public String phone;
        public String smsCode;
        public String password;
        public String inviteCode;
    }
}
