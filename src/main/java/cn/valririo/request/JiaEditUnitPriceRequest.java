/*
 * Collects an item's ID, unit price, name and description in Body for the update endpoint. The
 * token is captured at construction.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;
import cn.valririo.common.manager.AccountManager;

public class JiaEditUnitPriceRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/updateCItem";

    public void setId(String id) {
        body.id = id;
    }

    /**
     * The price is kept as a String, so nothing here parses or checks it as a number.
     */
    public void setPrice(String price) {
        body.price = price;
    }

    public void setName(String name) {
        body.name = name;
    }

    /**
     * setInfo writes the detailedDescription field.
     */
    public void setInfo(String detailedDescription) {
        body.detailedDescription = detailedDescription;
    }

    @Override
    public String getRequestName() {
        return action;
    }

    public class Body {
        public String token = AccountManager.getInstance().getToken();
        public String id;//	工项ID
        public String price;//	单价
        public String name;//	名称
        public String detailedDescription;//	说明
    }

    public Body body = new Body();
}
