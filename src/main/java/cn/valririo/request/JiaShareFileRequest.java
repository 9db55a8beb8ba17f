/*
 * Shares a house with a receiver. houseId and receiver sit in a public Body, reachable both
 * directly and through the getter and setter pairs. No token is attached in this class.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaShareFileRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/house/share/to/other";


    public JiaShareFileRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public String getHouseId() {
        return body.houseId;
    }

    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }

    public String getReceiver() {
        return body.receiver;
    }

    public void setReceiver(String receiver) {
        body.receiver = receiver;
    }

    /**
     * Both the accessors and direct writes act on this single Body instance.
     */
    public Body body = new Body();

    public class Body {
        public String houseId;
        public String receiver;
    }
}
