/*
 * Feedback request: getRequestName gives the path /user/feedback, and the public body carries the
 * text in content.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * 意见反馈
 */
public class JiaSugestionRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/user/feedback";

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String content;
    }
}
