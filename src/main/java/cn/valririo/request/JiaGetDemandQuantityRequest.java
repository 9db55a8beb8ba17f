/*
 * Fetches demand quantities for one house. setHouseId fills Body beside the token, which is read
 * when the object is built, and getRequestName gives the path.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetDemandQuantityRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/getDemandQuantity";

    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }


    public JiaGetDemandQuantityRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String houseId;//	户型图ID
    }
}
