/*
 * Request to /user/weixin/bind that ties a WeChat account to a phone number. Its private body
 * holds the WeChat unionId, name and image together with phone, password, invite code and SMS
 * code; each has a setter, and the phone can also be read back.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * 微信绑定手机号
 */
public class JiaWeiXinBindRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/weixin/bind";

    @Override
    public String getRequestName() {
        return action;
    }

    public void setUnionId(String unionId) {
        body.unionId = unionId;
    }

    public void setName(String name) {
        body.name = name;
    }

    public void setImg(String img) {
        body.img = img;
    }

    public String getPhone() {
        return body.phone;
    }

    public void setPhone(String phone) {
        body.phone = phone;
    }

    public void setPassword(String password) {
        body.password = password;
    }

    public void setInviteCode(String inviteCode) {
        body.inviteCode = inviteCode;
    }

    public void setSmsCode(String smsCode) {
        body.smsCode = smsCode;
    }

    /**
     * Created with the request; any field whose setter is never called stays null.
     */
    private Body body = new Body();

    class Body {
        private String unionId;
        private String name;
        private String img;
        private String phone;
        private String password;
        private String inviteCode;
        private String smsCode;
    }
}
