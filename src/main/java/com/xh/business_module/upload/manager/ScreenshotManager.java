/*
 * Renders a view to a local image file through ScreenshotViewUtil and, once that succeeds, uploads
 * the file with UploadFileManager. The two steps are chained in callbacks, so the upload starts
 * only after the capture reports a local path. Both entry points end in the id overload, and that
 * id is used only to label the log lines. Nothing is returned to the caller: success and failure
 * at either step end in a log line, and nothing is retried.
 */
package com.xh.business_module.upload.manager;

import android.view.View;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.log.HLog;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.util.List;

/**
 * Captures the screen a quick answer was asked on and uploads it to the file server. Nothing in
 * this app reads the picture back, so its URL is only logged.
 */
public class ScreenshotManager {
    private static final String TAG = "ScreenshotManager";

    /**
     * Delegates with bean.getId(), so bean must not be null.
     */
    public static void startScreenShot(View view, ScreenshotBean bean) {
        startScreenShot(view, bean.getId());
    }

    public static void startScreenShot(View view, String quickAnswerId) {
        ScreenshotViewUtil.getInstance().saveViewBitmap(view, new IScreenshotAndParseWebpResultObserver() {
            @Override
            public void onSuccessResult(String imageLocalPath) {
                // The true flag matches what BatchUploadFileManager passes for pictures
                // (!isVideo), so the screenshot is uploaded as a picture.
                UploadFileManager.getInstance().singleUpload(imageLocalPath, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                        // The server paths arrive as a list and are only written to the debug log,
                        // tagged with the quick answer id.
                        HLog.d(TAG, "screenshot of " + quickAnswerId + ": " + onlineFilePathList);
                    }

                    @Override
                    public void onFailedCallBack(String path, int errorCode, String errorStr) {
                        HLog.e(TAG, "screenshot upload of " + quickAnswerId + " failed: " + errorCode + " " + errorStr);
                    }
                }, true);
            }

            @Override
            public void onFailedResult(String errMsg) {
                // A failed capture ends the chain here, so no upload is attempted.
                HLog.e(TAG, "screenshot of " + quickAnswerId + " failed: " + errMsg);
            }
        });
    }
}
