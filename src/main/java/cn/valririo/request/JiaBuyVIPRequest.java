/*
 * Order request whose public Body holds the purchase fields. The Body token is read from
 * AccountManager when the request is constructed, so a token change after that is not seen by this
 * instance.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaBuyVIPRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/pay/unifiedOrder";

    public JiaBuyVIPRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    public Body body = new Body();

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String goodId;
        /**
         * Preset to the loopback address, not the device's real address.
         */
        public String ip = "127.0.0.1";
        public String giftName;
        public String giftPhone;
        public String giftAddress;
        public String currentVersion;
        public String code;
    }
}
