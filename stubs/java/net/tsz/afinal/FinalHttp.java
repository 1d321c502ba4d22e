// Stand-in for afinal's net.tsz.afinal.FinalHttp (no registry serves afinal): a small HTTP client on
// HttpURLConnection. GET and form POST (url-encoded UTF-8) run on a background thread; the reply body
// reaches AjaxCallBack.onSuccess as a String, an HTTP error status or I/O failure reaches onFailure,
// both on the main looper, after onLoading with the bytes read.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private static final String CHARSET = "UTF-8";

    private int timeout = 10 * 1000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send("GET", url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send("POST", url, params, callBack);
    }

    private <T> void send(final String method, final String url, final AjaxParams params,
                          final AjaxCallBack<T> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each request gets a new thread of its own, with no pool and no limit on how many run at
        // once, unlike afinal's FinalHttp, which runs its requests on a shared fixed-size
        // executor.
        new Thread("FinalHttp " + method) {
            @Override
            public void run() {
                request(handler, method, url, params, callBack);
            }
        }.start();
    }

    private <T> void request(Handler handler, String method, String url, AjaxParams params,
                             final AjaxCallBack<T> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method);
            if ("POST".equals(method)) {
                byte[] body = (params == null ? "" : params.getParamString()).getBytes(CHARSET);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            final int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                final String message = status + " " + conn.getResponseMessage();
                handler.post(new Runnable() {
                    public void run() {
                        callBack.onFailure(new IOException(message), status, message);
                    }
                });
                return;
            }
            InputStream in = conn.getInputStream();
            final byte[] bytes;
            try {
                bytes = in.readAllBytes();
            } finally {
                in.close();
            }
            final String body = new String(bytes, CHARSET);
            handler.post(new Runnable() {
                @SuppressWarnings("unchecked")
                public void run() {
                    callBack.onLoading(bytes.length, bytes.length);
                    callBack.onSuccess((T) body);
                }
            });
        } catch (final IOException e) {
            handler.post(new Runnable() {
                public void run() {
                    callBack.onFailure(e, 0, e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
