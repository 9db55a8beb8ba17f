/*
 * Request with no parameters: only its endpoint path and the ns and cmd defaults it inherits.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetAdvertRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/app/advert";

    public JiaGetAdvertRequest() {
    }

    @Override
    public String getRequestName() {
        return action;
    }
}
