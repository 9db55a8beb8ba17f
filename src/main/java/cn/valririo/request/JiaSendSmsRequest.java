/*
 * Requests an SMS code for a phone number. Unlike JiaResetPwdGetSms, which uses the same path, its
 * Body holds only the phone and no type field.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaSendSmsRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/get/regsms";

    public JiaSendSmsRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String phone;
    }

    private Body body = new Body();

    public String getPhone() {
        return body.phone;
    }

    public void setPhone(String phone) {
        this.body.phone = phone;
    }

}
