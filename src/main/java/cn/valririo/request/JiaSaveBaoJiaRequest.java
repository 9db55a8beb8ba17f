/*
 * Saves a house's quotation. setHouseId and setReport fill the package-private Body, where the
 * report is a single String, next to the token captured at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaSaveBaoJiaRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/saveQuotation";


    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }

    public void setReport(String report) {
        body.report = report;
    }


    Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String token = AccountManager.getInstance().getToken();
        public String houseId;
        public String report;
    }
}
