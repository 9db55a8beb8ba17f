/*
 * Asks the report endpoint for one house's report with reportType fixed to quotation. It shares
 * the path with JiaGetNeedReportRequest, which sends budget instead.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetBaoJiaRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/getReport";

    public void setHouseId(String houseId) {
        body.houseId = houseId;
    }

    Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String token = AccountManager.getInstance().getToken();
        public String houseId;
        public String reportType = "quotation";
    }
}
