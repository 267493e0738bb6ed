/*
 * Wraps HttpBaseDownload behind a singleton. The observer is told of the start at once, then hears
 * either success or failure from the download callback.
 */
package com.xh.comm.manager;

import com.xh.common.http.HttpBaseDownload;

/**
 * Downloads a file URL to a local path; the observer hears on the main thread.
 */
public class DownloadFileManager {

    public interface DownloadFileObserver {
        void onStartDownload(boolean isSuc);

        void onDownloadSuccess(String path, Object[] extraData);

        void onDownloadProgress(int progress);

        void onDownloadFailed(int errorCode, String msg);
    }

    private static class Holder {
        private static final DownloadFileManager INSTANCE = new DownloadFileManager();
    }

    public static DownloadFileManager getInstance() {
        return Holder.INSTANCE;
    }

    public void downloadFile(String url, String savePath, DownloadFileObserver observer) {
        // Always reported as true, before any network work, so it never signals a failed start;
        // failures come only through onDownloadFailed.
        observer.onStartDownload(true);
        HttpBaseDownload.download(url, savePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                // Progress jumps straight to 100 on success; no values in between are forwarded.
                observer.onDownloadProgress(100);
                // extraData is always an empty array, never null.
                observer.onDownloadSuccess(path, new Object[0]);
            }

            @Override
            public void onFailed(int code, String msg) {
                observer.onDownloadFailed(code, msg);
            }
        });
    }
}
