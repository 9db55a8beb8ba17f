/*
 * Base class whose constructor sets ns to http and cmd to post by default.
 */
package cn.valririo.request;

public class JiaHttpRequest {
    protected String ns;
    protected String cmd;

    public JiaHttpRequest() {
        ns = "http";
        cmd = "post";
    }
}
