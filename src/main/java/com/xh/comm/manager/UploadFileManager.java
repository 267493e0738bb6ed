/*
 * Sends one local file to the upload endpoint through HttpBaseUpload and relays the result to the
 * caller's observer, posted to the main thread through HttpRequest.MAIN. The shared instance is
 * built lazily by the holder class. A reported success without a URL is turned into a failure, so
 * a success callback always carries a non-empty URL.
 */
package com.xh.comm.manager;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Collections;
import java.util.List;

/**
 * Uploads local files (dot screenshots, narration recordings) to the file server; the observer
 * hears the files' public URLs on the main thread.
 */
public class UploadFileManager {
    private static final String UPLOAD_URL = "http://fileserver.example/XHFileServer/file/upload/CA104004";

    public interface UploadFileResultObserver {
        /**
         * In singleUpload the list holds exactly one URL, the one the server returned.
         */
        void onBatchSuccessCallBack(List<String> onlineFilePathList);

        void onFailedCallBack(String path, int errorCode, String errorStr);
    }

    private static class Holder {
        /**
         * Built when Holder is first touched, which happens on the first getInstance call; class
         * initialisation makes this run once.
         */
        private static final UploadFileManager INSTANCE = new UploadFileManager();
    }

    public static UploadFileManager getInstance() {
        return Holder.INSTANCE;
    }

    /** isPicture: true for screenshots, false for recordings; both are stored as they are. */
    public void singleUpload(String path, UploadFileResultObserver observer, boolean isPicture) {
        HttpBaseUpload.httpUpload(UPLOAD_URL, path, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileMD5, String fileLocalPath, String fileNetUrl, String... others) {
                // A null or empty URL counts as a failure and goes through onFailed with code -1
                // and the local path, so it also reaches the observer on the main thread.
                if (fileNetUrl == null || fileNetUrl.isEmpty()) {
                    onFailed(fileLocalPath, -1, "上传失败");
                    return;
                }
                // Posted to the main thread so the observer may touch views; the URL is wrapped in
                // a fixed one-item list.
                HttpRequest.MAIN.post(() -> observer.onBatchSuccessCallBack(Collections.singletonList(fileNetUrl)));
            }

            // Progress is dropped, so observers hear only the final result.
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onFailed(String fileLocalPath, int code, String msg) {
                HttpRequest.MAIN.post(() -> observer.onFailedCallBack(fileLocalPath, code, msg));
            }
        });
    }
}
