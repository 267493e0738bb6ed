package com.xh.common.util;

import android.text.TextUtils;

import com.xh.common.log.HLog;

/**
 * Shared handling of failed requests: the log entry and the error toast.
 */
public class HttpCallBackHandleHelper {
    private static final String TAG = "HttpCallBackHandleHelper";

    private static class Holder {
        static final HttpCallBackHandleHelper INSTANCE = new HttpCallBackHandleHelper();
    }

    public static HttpCallBackHandleHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** Logs a failed request; httpMsg names it (see BaseRequestCallBack.getHttpMsg). The callers show the error themselves. */
    public void doHandleError(int code, String msg, String httpMsg, Object extra) {
        HLog.e(TAG, "request failed: " + httpMsg + " code=" + code + " msg=" + msg);
    }

    /** Shows the error message, or the code when there is no message. */
    public void showErrorToast(int code, String msg) {
        ToastUtils.showShortSafe(TextUtils.isEmpty(msg) ? "请求失败(" + code + ")" : msg);
    }
}
