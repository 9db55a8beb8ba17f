/*
 * Request with no body: only the endpoint path plus the ns and cmd defaults from JiaHttpRequest.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetPersonalNeedsRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/getPersonalNeeds";

    public JiaGetPersonalNeedsRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }
}
