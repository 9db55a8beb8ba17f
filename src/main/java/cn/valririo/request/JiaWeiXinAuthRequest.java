/*
 * WeChat sign-in request to /user/weixin/auth; its private body holds just the unionId, which only
 * setUnionId can fill.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * 微信登录：用 unionId 换取 token
 */
public class JiaWeiXinAuthRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/weixin/auth";

    @Override
    public String getRequestName() {
        return action;
    }

    public void setUnionId(String unionId) {
        body.unionId = unionId;
    }

    private Body body = new Body();

    class Body {
        private String unionId;
    }
}
