/*
 * Stand-in for afinal's AjaxCallBack (not served here): the answer of a FinalHttp request,
 * delivered on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    /** t 为真实异常；errorNo 为 HTTP 状态码（无状态时为 0）*/
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
