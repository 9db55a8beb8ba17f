/*
 * Resets a password from the phone, SMS code and new password. Body is private, so the three
 * setters are the only way to fill it, and nothing can be read back.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaResetPasswordRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/reset/password";

    public JiaResetPasswordRequest() {
    }

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String phone;
        public String smsCode;
        public String password;
    }

    private Body body = new Body();

    public void setPhone(String phone) {
        this.body.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.body.smsCode = smsCode;
    }

    public void setPassword(String password) {
        this.body.password = password;
    }
}
