/*
 * Asks for an SMS code for a password reset. It shares its path with JiaSendSmsRequest but also
 * carries type, fixed to forPassword.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaResetPwdGetSms extends JiaHttpRequest implements RequestBean {
    private String action = "/user/get/regsms";

    public JiaResetPwdGetSms() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String phone;
        public String type = "forPassword";
    }

    public Body body = new Body();

    public void setPhone(String phone) {
        this.body.phone = phone;
    }
}
