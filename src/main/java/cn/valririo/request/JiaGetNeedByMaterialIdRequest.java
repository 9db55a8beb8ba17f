/*
 * Fetches the items linked to one material. setMaterialId stores the ID in Body's pId field, next
 * to the token captured at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetNeedByMaterialIdRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/getMaterialCItem";

    public void setMaterialId(String pId) {
        body.pId = pId;
    }


    public JiaGetNeedByMaterialIdRequest() {
    }

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String pId;//材料ID
    }
}
