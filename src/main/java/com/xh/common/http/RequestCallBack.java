package com.xh.common.http;

/**
 * Callbacks of the file transfers.
 */
public class RequestCallBack {

    /**
     * Result of an upload, called on the upload's own thread. An empty fileNetUrl means it failed.
     */
    public interface UploadListener {
        void onSuccess(String fileMD5, String fileLocalPath, String fileNetUrl, String... others);

        void onProgress(double progress);

        void onFailed(String fileLocalPath, int code, String msg);
    }
}
