package cn.valririo.request;

import cn.valririo.bean.RequestBean;

/**
 * Base class for the user requests handled by the SDK's "user" namespace.
 */
public abstract class JiaUserRequest extends JiaHttpRequest implements RequestBean {

    public JiaUserRequest() {
        super();
        // Set after super() so it replaces any ns the base constructor assigned.
        ns = "user";
    }
}
