/*
 * Queries share vendors. Body carries only the app's package name, read from Utils when the
 * request is created, and has no token.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.Utils;

public class JiaGetShareListRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/vendor/query";

    public JiaGetShareListRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String packageName = Utils.getPackageName();
    }
}
