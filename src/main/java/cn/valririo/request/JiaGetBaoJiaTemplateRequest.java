/*
 * Requests the user quotation list. others starts false and setIsOther sets it to true; nothing on
 * the same instance sets it back.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetBaoJiaTemplateRequest extends JiaHttpRequest implements RequestBean {
    String action = "/budget/userQuotationList";

    public void setIsOther() {
        body.others = true;
    }

    @Override
    public String getRequestName() {
        // Returns the path literal directly.
        return "/budget/userQuotationList";
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public boolean others = false;

    }
}
