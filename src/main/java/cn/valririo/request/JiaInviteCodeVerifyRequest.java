/*
 * Verifies an invite code. setCode writes into Body, where code starts as an empty string, so an
 * unset code reads as empty rather than null.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaInviteCodeVerifyRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/inviteCode/verify";

    public JiaInviteCodeVerifyRequest() {

    }

    public class Body {
        private String code = "";
    }

    public void setCode(String code) {
        this.body.code = code;
    }

    public Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

}
