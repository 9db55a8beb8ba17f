/*
 * Request to /user/sandu/bind: clientPhone and smsCode are assigned directly, while designerId,
 * vendor and password are private and can only be set through their setters.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * 三维家账号绑定手机；字段在请求本身上（没有 body）
 */
public class SanduBindRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/sandu/bind";

    @Override
    public String getRequestName() {
        return action;
    }

    public String clientPhone;
    public String smsCode;
    private String designerId;
    private String vendor;
    private String password;

    public void setDesignerId(String designerId) {
        this.designerId = designerId;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
