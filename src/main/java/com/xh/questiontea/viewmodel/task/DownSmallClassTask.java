/*
 * Makes one micro-lesson recording of a note available locally and reuses a file already in
 * saveDir. downSmallClass builds a file name from the recording's URL, checks whether that file
 * exists, and downloads it through HttpBaseDownload only when it is missing. On either success
 * path the local path is written onto the SmallClass, not the note. The static listener receives
 * the note and the recording together.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.questiontea.data.bean.QuesTeaNote;

import frame.utils.FileUtil;

import java.io.File;

/**
 *  描述： 下载录微课
 */
public class DownSmallClassTask {

    public interface OnDownResultListener{
        void onDownResult(boolean isSuccess, QuesTeaNote quesTeaNote,QuesTeaNote.SmallClass smallClass, String msg);
    }


    private static OnDownResultListener mResultListener;


    public static void clearAll(){
        mResultListener = null;
    }


    /**
     * 下载录微课
     * @param quesTeaNote 题目类
     * @param smallClass 录微课类
     * @param saveDir 保存目录
     * @param resultListener 下载结果回调
     */
    public static void downSmallClass(QuesTeaNote quesTeaNote,QuesTeaNote.SmallClass smallClass, String saveDir,OnDownResultListener resultListener) {
        mResultListener = resultListener;
        String url = smallClass.getFileUrl();
        // Recordings whose URLs end in the same file name and extension map to the same local
        // file.
        String fileName = FileUtil.getFileName(url)+"."+FileUtil.getFileExtension(url);
        String saveFilePath = saveDir + File.separator + fileName;
        File tempFile = new File(saveFilePath);
        // This cached path calls the listener synchronously with an empty message, while a
        // finished download passes a success text.
        if (tempFile.exists()) {
            // 已存在
            smallClass.setFilePath(saveFilePath);
            if (mResultListener != null) {
                mResultListener.onDownResult(true, quesTeaNote,smallClass, "");
            }
        } else {
            HttpBaseDownload.download(url, saveFilePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
                @Override
                public void onSuccess(String savePath) {
                    HLog.d("DownSmallClassTask", "success: savePath = "+ savePath);
                    // Uses the path computed before the download rather than the callback's
                    // savePath.
                    smallClass.setFilePath(saveFilePath);
                    if (mResultListener != null) {
                        mResultListener.onDownResult(true, quesTeaNote,smallClass,"下载录微课成功");
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.e("DownSmallClassTask", "failed: msg = "+ msg +" code = "+ code);
                    if (mResultListener != null) {
                        // On failure the recording's file path is not changed.
                        mResultListener.onDownResult(false, quesTeaNote,smallClass, msg);
                    }
                }
            });
        }
    }
}
