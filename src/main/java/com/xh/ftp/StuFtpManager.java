package com.xh.ftp;

import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.io.File;

/**
 * Stand-in for the FTP link to the teacher device's shared folders: there is no FTP server here,
 * so a file is fetched from its URL over HTTP. Callbacks run on the download thread.
 */
public class StuFtpManager {
    public static final int CODE_CANCELED = 107001301;
    private static final String TAG = "StuFtpManager";

    public abstract static class BaseFtpDownloadCallBack {
        public abstract void onSuccess(String savePath);

        public void onFailed(int resultCode, String resultMsg) {
            HLog.d(TAG, "download failed " + resultCode + " " + resultMsg);
        }

        /** The handle that cancels this download. */
        public void startDownload(XHDownloadOkHttpProxy downloadOkHttpProxy, int documentId) {
        }
    }

    private static class Holder {
        private static final StuFtpManager INSTANCE = new StuFtpManager();
    }

    public static StuFtpManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Prepares the student side's link; with no FTP there is nothing to open. */
    public void init() {
    }

    /** Closes the student side's link. */
    public void clearAll() {
    }

    /** shareDir: the teacher's shared folder; useHttp: fetch the URL itself when the folder lacks the file. */
    public void downloadFromTeacher(String savePath, String shareDir, String url, boolean useHttp, BaseFtpDownloadCallBack callBack) {
        XHDownloadOkHttpProxy proxy = new XHDownloadOkHttpProxy();
        callBack.startDownload(proxy, 0);
        HttpRequest.EXECUTOR.execute(() -> {
            try {
                HttpRequest.download(url, new File(savePath));
                if (proxy.isCanceled()) {
                    new File(savePath).delete();
                    callBack.onFailed(CODE_CANCELED, "下载取消");
                } else {
                    callBack.onSuccess(savePath);
                }
            } catch (Exception e) {
                int code = e instanceof HttpRequest.HttpStatusException ? ((HttpRequest.HttpStatusException) e).code : -1;
                callBack.onFailed(code, String.valueOf(e.getMessage()));
            }
        });
    }
}
