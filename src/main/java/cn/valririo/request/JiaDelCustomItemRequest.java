/*
 * Carries the ID of a custom item to delete for the endpoint named by getRequestName. The token is
 * fixed when the request is built.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaDelCustomItemRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/delCustomCItem";

    public void setCustomItemId(String customItemId) {
        body.customItemId = customItemId;

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String customItemId;//	工项ID
    }

    public Body body = new Body();
}
