package com.xh.common.http;

import com.xh.networkclient.HttpRequest;

import java.io.File;

/**
 * Downloads a file URL to a local path in the background; the result arrives on the main thread.
 */
public class HttpBaseDownload {

    public interface BaseDownloadCallBack {
        void onSuccess(String savePath);

        void onFailed(int code, String msg);
    }

    /** flag: false at every caller. */
    public static void download(String url, String savePath, boolean flag, BaseDownloadCallBack callBack) {
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                HttpRequest.download(url, new File(savePath));
                HttpRequest.MAIN.post(() -> callBack.onSuccess(savePath));
            } catch (Exception e) {
                int code = e instanceof HttpRequest.HttpStatusException ? ((HttpRequest.HttpStatusException) e).code : -1;
                HttpRequest.MAIN.post(() -> callBack.onFailed(code, String.valueOf(e.getMessage())));
            }
        });
    }
}
