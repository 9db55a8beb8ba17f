/*
 * Tutorial query request with no body, only its path and the inherited ns and cmd.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetVideoListRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/tutorial/query";


    public JiaGetVideoListRequest() {
    }

    @Override
    public String getRequestName() {
        return action;
    }

}
