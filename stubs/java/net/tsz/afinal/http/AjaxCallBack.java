// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (no registry serves afinal):
// what a request reports, called by FinalHttp on the main looper. Callers override what they need.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /** Progress: bytes read so far (current) of count. */
    public void onLoading(long count, long current) {
    }

    /** The reply body (a String). */
    public void onSuccess(T t) {
    }

    /** An HTTP error status (errorNo = the status) or an I/O failure (errorNo = 0). */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
