/*
 * Holds an endpoint path and an absolute base URL along with header and body objects. Callers fill
 * Authorization and the phone, describe, sign and file fields directly, because the class has no
 * setters.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaShareCADToSjjRequest extends JiaHttpRequest implements RequestBean {

    public String action = "/v1/Jiamm/sendHouseData";
    public String outerApiUrl = "http://www.cad-share.example";
    public Header headerParams = new Header();
    public Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

    public class Header {
        public String Authorization;
    }

    public class Body {
        public String phone;
        public String describe;
        public String sign;
        public String file;
    }

}
