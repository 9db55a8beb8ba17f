/*
 * Saves the user's quotation templates as one String in userQuotations, together with the token
 * read when the request object is built.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaSaveBaoJiaTemplateRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/saveUserQuotations";


    public void setUserQuotations(String userQuotations) {
        body.userQuotations = userQuotations;
    }

    Body body = new Body();

    @Override
    public String getRequestName() {
        return action;
    }

    class Body {
        public String token = AccountManager.getInstance().getToken();
        public String userQuotations;

    }
}
