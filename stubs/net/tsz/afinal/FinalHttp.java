/*
 * Stand-in for afinal's FinalHttp (not served here): sends a real HTTP POST with
 * HttpURLConnection on a background thread and hands the UTF-8 body (or the exception) to the
 * AjaxCallBack on the main thread. Follows the JVM's proxy settings like any HttpURLConnection.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private static final int TIMEOUT = 10 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void post(String url, AjaxCallBack<String> callBack) {
        post(url, new AjaxParams(), callBack);
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        // Each call starts its own thread, unlike afinal, which runs its requests on a shared pool
        // of worker threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.toString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    final String result = body.toString("UTF-8");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(result);
                        }
                    });
                } catch (final IOException e) {
                    final int errorNo = status;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
