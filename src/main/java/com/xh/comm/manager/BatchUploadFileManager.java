package com.xh.comm.manager;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * Uploads local files to the file server one by one, each with values of the caller's (such as
 * its place in a batch) that come back with its result on the main thread.
 */
public class BatchUploadFileManager {
    private static final String UPLOAD_URL = "http://fileserver.example/XHFileServer/file/upload/CA104004";

    public interface UploadFileResultWithIndexObserver {
        /** url: the file's address on the file server. */
        void onSuccessCallBackWithIndex(String url, Object[] value);

        void onFailedCallBack(String path, int errorCode, String errorMsg, Object[] value);
    }

    private static class Holder {
        private static final BatchUploadFileManager INSTANCE = new BatchUploadFileManager();
    }

    public static BatchUploadFileManager getInstance() {
        return Holder.INSTANCE;
    }

    private BatchUploadFileManager() {
    }

    /** isVideo: false for pictures; both are stored as they are. */
    public void singleUploadWithIndex(String path, boolean isVideo, UploadFileResultWithIndexObserver observer, Object[] value) {
        HttpBaseUpload.httpUpload(UPLOAD_URL, path, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileMD5, String fileLocalPath, String fileNetUrl, String... others) {
                if (fileNetUrl == null || fileNetUrl.isEmpty()) {
                    onFailed(fileLocalPath, -1, "上传失败");
                    return;
                }
                HttpRequest.MAIN.post(() -> observer.onSuccessCallBackWithIndex(fileNetUrl, value));
            }

            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onFailed(String fileLocalPath, int code, String msg) {
                HttpRequest.MAIN.post(() -> observer.onFailedCallBack(fileLocalPath, code, msg, value));
            }
        });
    }
}
