/*
 * Lists goods for purchase. The body token comes from AccountManager at construction, and setToken
 * replaces it when a different token has to be sent.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetGoodListRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/pay/goodLists";

    @Override
    public String getRequestName() {
        return action;
    }

    public void setToken(String token) {
        body.token = token;
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
    }
}
