package com.xh.xhcore.common.http.strategy.xh.request;

import com.xh.networkclient.HttpRequest;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handle of one request in flight. Exactly one result reaches the caller on the main thread;
 * after cancel() that result is the cancel failure.
 */
public class XHRequestOkHttpProxy {
    public static final int CANCEL_CODE = 107001301;
    public static final String CANCEL_MSG = "用户取消网络请求完成";

    private final AtomicBoolean ended = new AtomicBoolean();
    private final Runnable onCancel;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    /** onCancel delivers the cancel failure to the caller. */
    public XHRequestOkHttpProxy(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void cancel() {
        if (canceled) {
            return;
        }
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            HttpRequest.EXECUTOR.execute(conn::disconnect);
        }
        deliver(onCancel, true);
    }

    public void setConnection(HttpURLConnection conn) {
        connection = conn;
        if (canceled) {
            conn.disconnect();
        }
    }

    /** Posts the request's result to the main thread unless the request was cancelled. */
    public void post(Runnable result) {
        deliver(result, false);
    }

    private void deliver(Runnable r, boolean isCancel) {
        HttpRequest.MAIN.post(() -> {
            if ((isCancel || !canceled) && ended.compareAndSet(false, true)) {
                r.run();
            }
        });
    }
}
