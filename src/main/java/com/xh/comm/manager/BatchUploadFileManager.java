package com.xh.comm.manager;

import java.util.List;

/**
 * Uploads local files to the file server one by one, each with values of the caller's (such as
 * its place in a batch) that come back with its result on the main thread. The upload itself is
 * UploadFileManager's.
 */
public class BatchUploadFileManager {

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
        UploadFileManager.getInstance().singleUpload(path, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                observer.onSuccessCallBackWithIndex(onlineFilePathList.get(0), value);
            }

            @Override
            public void onFailedCallBack(String path, int errorCode, String errorStr) {
                observer.onFailedCallBack(path, errorCode, errorStr, value);
            }
        }, !isVideo);
    }
}
