/*
 * Makes a question note's paint file available locally and downloads it only when it is not
 * already in the given directory. downPaint derives the target file name from the paint URL, and a
 * file that already exists there is reported as success at once. Otherwise HttpGetDownload
 * resolves the URL, and an OkHttp download proxy writes the file to the target path. On success
 * setPaintPath stores that path in the note before the listener is told. Every outcome goes
 * through one static listener, which clearAll empties.
 */
package com.xh.question.viewmodel.task;

import com.xh.common.http.HttpGetDownload;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadProxy;

import frame.utils.FileUtil;

import java.io.File;

/**
 * <p>
 * 下载绘画Task
 */
public class DownPaintTask {

    private static OnDownResultListener mResultListener;

    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, QuesTeaNote quesTeaNote, String message);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mResultListener = null;
    }

    public static void downPaint(final QuesTeaNote quesTeaNote, String savePath, OnDownResultListener downResultListener) {
        mResultListener = downResultListener;
        String paintUrl = quesTeaNote.getPaintUrl();

        String paintName = FileUtil.getFileName(paintUrl);
        String extendName = FileUtil.getFileExtension(paintUrl);
        // The existence check and the download target use the same name rule: the base name, a
        // ".", and the extension from FileUtil, inside savePath.
        String paintDownCheckName = paintName + "." + extendName;
        final String saveFilePath = savePath + File.separator + paintDownCheckName;
        // Any file with that name counts as already downloaded, and the message on this path is
        // empty, unlike after a fresh download.
        if (new File(saveFilePath).exists()) {
            quesTeaNote.setPaintPath(saveFilePath);
            if (mResultListener != null) {
                mResultListener.onDownResult(true, quesTeaNote, "");
            }
            return;
        }
        // The stored URL is first resolved into a real download URL. A failure to resolve it is
        // reported to the listener like a failed download.
        HttpGetDownload.getDownloadUrl(paintUrl, new HttpGetDownload.BaseGetDownloadCallBack() {
            @Override
            public void onSuccess(String bitmapUrl) {
                // Connect, read and write timeouts are each 5000 ms, and the file is written
                // straight to the derived path.
                XHDownloadOkHttpProxy proxy = (XHDownloadOkHttpProxy) XHDownloadProxy.createOkHttp()
                        .setUrl(bitmapUrl)
                        .setConnectTimeout(5000L)
                        .setReadTimeout(5000L)
                        .setWriteTimeout(5000L)
                        .setSavePath(saveFilePath)
                        .setExchangeToMainThread(false);
                proxy.setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String s) {
                        // The path is set only after the proxy reports success, so a failed
                        // download leaves the note's earlier paint path as it was.
                        quesTeaNote.setPaintPath(saveFilePath);
                        if (mResultListener != null) {
                            mResultListener.onDownResult(true, quesTeaNote, "下载文件成功");
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (mResultListener != null) {
                            mResultListener.onDownResult(false, quesTeaNote, msg);
                        }
                    }
                });
                proxy.request();

            }

            @Override
            public void onFailed(int code, String msg) {
                if (mResultListener != null) {
                    mResultListener.onDownResult(false, quesTeaNote, msg);
                }
            }
        });
    }
}
