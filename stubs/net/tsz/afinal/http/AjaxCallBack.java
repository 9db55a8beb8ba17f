// Stand-in for afinal's AjaxCallBack: the outcome of a FinalHttp request, called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** t is the response body as a String. */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status (0 when no answer came); strMsg the server's body or the error text. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
