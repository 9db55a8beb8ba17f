/*
 * Reads one house's report from the same path as JiaGetBaoJiaRequest. The two differ only in
 * reportType, which is fixed to budget here.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetNeedReportRequest extends JiaHttpRequest implements RequestBean {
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
        public String reportType = "budget";
    }
}
