/*
 * Saves demand quantities for a house. The house ID and report String go into a public Body, which
 * also holds the token taken from AccountManager when this object is constructed.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaSaveDemandQuantityRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/saveDemandQuantity";


    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }

    public void setReport(String report) {
        body.report = report;
    }


    public JiaSaveDemandQuantityRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String houseId;
        public String report;

    }
}
