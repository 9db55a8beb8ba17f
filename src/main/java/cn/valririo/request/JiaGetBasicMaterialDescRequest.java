/*
 * Sends a list of IDs with the token to the material description endpoint. setIds keeps the
 * caller's list reference, so later changes to that list show up in the body.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

import java.util.List;

public class JiaGetBasicMaterialDescRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/basicmaterialdesc";

    public void setIds(List<String> ids) {
        body.ids = ids;
    }

    Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String token = AccountManager.getInstance().getToken();
        public List<String> ids;
    }
}
