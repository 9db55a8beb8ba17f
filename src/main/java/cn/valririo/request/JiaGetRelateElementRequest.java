/*
 * Request with no body fields: its content is the path returned below and the inherited ns and
 * cmd.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetRelateElementRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/budget/getRelateElement";


    public JiaGetRelateElementRequest() {

    }

    @Override
    public String getRequestName() {
        return action;
    }
}
