/*
 * Request for the province template path, with no body. setCmd overwrites the inherited cmd, which
 * JiaHttpRequest sets to post.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaGetCityListRequest extends JiaHttpRequest implements RequestBean {
    private String action = "/provinceTemplate";

    public JiaGetCityListRequest() {
    }

    @Override
    public String getRequestName() {
        return action;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
