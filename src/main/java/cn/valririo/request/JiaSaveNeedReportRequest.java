/*
 * Stores a demand report for one house. Its Body has the same shape as in JiaSaveBaoJiaRequest and
 * JiaSaveDemandQuantityRequest; only the path returned by getRequestName differs.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaSaveNeedReportRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/saveDemandReport";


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
