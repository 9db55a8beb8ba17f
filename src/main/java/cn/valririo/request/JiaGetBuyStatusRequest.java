/*
 * Queries a payment result. Callers fill out_trade_no and transaction_id directly on the public
 * Body, since the class has no setters; the token is captured at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetBuyStatusRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/pay/queryPayResult";

    public JiaGetBuyStatusRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String out_trade_no;
        public String transaction_id;
    }
}
