package com.xh.xhcore.common.http.strategy.xh.download;

/**
 * Handle of one file download in flight; the downloader checks isCanceled() between chunks and
 * stops once cancel() was called.
 */
public class XHDownloadOkHttpProxy {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
