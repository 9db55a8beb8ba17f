/*
 * Material list request whose package-private Body holds only the token, read from AccountManager
 * when the request is created.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaGetMaterialListRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/getMaterialList";


    public JiaGetMaterialListRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }

    Body body = new Body();

    class Body {
        public String token = AccountManager.getInstance().getToken();
    }
}
