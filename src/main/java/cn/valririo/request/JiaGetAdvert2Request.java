/*
 * Second advert request. setAdvertid stores the advert ID in Body, where it starts as an empty
 * string rather than null.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetAdvert2Request extends JiaHttpRequest implements RequestBean {
    private String action = "/app/advert2";

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        private String advertId = "";
    }

    public void setAdvertid(String advertid) {
        body.advertId = advertid;
    }
}
