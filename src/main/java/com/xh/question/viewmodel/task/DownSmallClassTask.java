/*
 * Makes one micro-lesson video of a question note available locally and downloads it only if it is
 * not already present. downSmallClass names the target file after the lesson's file URL and
 * reports an existing file as success at once. Otherwise it resolves the URL with HttpGetDownload
 * and saves the file with an OkHttp download proxy. On success setFilePath writes the local path
 * to the SmallClass. Every outcome reaches the single static listener with both the note and the
 * lesson, so the caller can tell which lesson finished; clearAll empties that listener.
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
 * 下载微课Task
 */
public class DownSmallClassTask {

    private static OnDownResultListener mResultListener;

    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass smallClass, String message);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mResultListener = null;
    }

    public static void downSmallClass(final QuesTeaNote quesTeaNote, final QuesTeaNote.SmallClass tempClass, String savePath, OnDownResultListener downResultListener) {
        // A call made while another download is pending replaces the listener for both downloads.
        mResultListener = downResultListener;
        String videoUrl = tempClass.getFileUrl();

        String videoName = FileUtil.getFileName(videoUrl);
        String extendName = FileUtil.getFileExtension(videoUrl);
        // Two lessons whose URLs share the same base name and extension map to the same file, and
        // the second is then treated as already downloaded.
        String videoDownCheckName = videoName + "." + extendName;
        final String saveFilePath = savePath + File.separator + videoDownCheckName;
        // Only the file's existence is checked, and this path reports an empty message.
        if (new File(saveFilePath).exists()) {
            tempClass.setFilePath(saveFilePath);
            if (mResultListener != null) {
                mResultListener.onDownResult(true, quesTeaNote, tempClass, "");
            }
            return;
        }
        // A failure to resolve the URL is reported like a failed download, and the lesson is
        // passed back without a file path set.
        HttpGetDownload.getDownloadUrl(videoUrl, new HttpGetDownload.BaseGetDownloadCallBack() {
            @Override
            public void onSuccess(String downloadUrl) {
                XHDownloadOkHttpProxy proxy = (XHDownloadOkHttpProxy) XHDownloadProxy.createOkHttp()
                        .setUrl(downloadUrl)
                        .setConnectTimeout(5000L)
                        .setReadTimeout(5000L)
                        .setWriteTimeout(5000L)
                        .setSavePath(saveFilePath)
                        .setExchangeToMainThread(false);
                proxy.setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String s) {
                        tempClass.setFilePath(saveFilePath);
                        if (mResultListener != null) {
                            mResultListener.onDownResult(true, quesTeaNote, tempClass, "下载录微课成功");
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (mResultListener != null) {
                            mResultListener.onDownResult(false, quesTeaNote, tempClass, msg);
                        }
                    }
                });
                proxy.request();
            }

            @Override
            public void onFailed(int code, String msg) {
                if (mResultListener != null) {
                    mResultListener.onDownResult(false, quesTeaNote, tempClass, msg);
                }
            }
        });
    }
}
