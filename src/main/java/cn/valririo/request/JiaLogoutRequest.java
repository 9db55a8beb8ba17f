/*
 * Names only the logout path. It does not extend JiaHttpRequest, so it has no ns or cmd.
 */
package cn.valririo.request;

import cn.valririo.bean.RequestBean;

public class JiaLogoutRequest implements RequestBean {
    @Override
    public String getRequestName() {
        return "/user/logout";
    }
}
