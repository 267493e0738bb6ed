/*
 * Makes a note's handwriting file available locally and reuses a copy already on disk. downPaint
 * builds a file name from the paint URL, looks for it in saveDir, and either reports at once or
 * downloads it through HttpBaseDownload. Both success paths store the local path on the note
 * before notifying the static listener.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.questiontea.data.bean.QuesTeaNote;

import frame.utils.FileUtil;

import java.io.File;

/**
 *  描述： 下载笔记，先获取到网络地址，然后下载
 */
public class DownPaintTask {

    public interface OnDownResultListener{
        void onDownResult(boolean isSuccess, QuesTeaNote quesTeaNote, String msg);
    }


    private static OnDownResultListener mResultListener;


    public static void clearAll(){
        mResultListener = null;
    }


    /**
     * 下载笔记
     * @param quesTeaNote 题目类
     * @param saveDir 保存目录
     * @param resultListener 下载结果回调
     */
    public static void downPaint(QuesTeaNote quesTeaNote, String saveDir,OnDownResultListener resultListener) {
        mResultListener = resultListener;
        String url = quesTeaNote.getPaintUrl();
        // The local name depends only on the URL's file name and extension, so two URLs ending in
        // the same name share one local file.
        String fileName = FileUtil.getFileName(url)+"."+FileUtil.getFileExtension(url);
        String saveFilePath = saveDir + File.separator + fileName;
        File tempFile = new File(saveFilePath);
        // When the file already exists the download is skipped. The listener is then called
        // synchronously on the caller's thread with an empty message.
        if (tempFile.exists()) {
            // 已存在
            quesTeaNote.setPaintPath(saveFilePath);
            if (mResultListener != null) {
                mResultListener.onDownResult(true, quesTeaNote, "");
            }
        } else {
            HttpBaseDownload.download(url, saveFilePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
                @Override
                public void onSuccess(String savePath) {
                    HLog.d("DownPaintTask", "success: savePath = "+ savePath);
                    // Stores the path computed above, not the savePath reported by the callback.
                    quesTeaNote.setPaintPath(saveFilePath);
                    if (mResultListener != null) {
                        mResultListener.onDownResult(true, quesTeaNote,"下载文件成功");
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    HLog.e("DownPaintTask", "failed: msg = "+ msg +" code = "+ code);
                    if (mResultListener != null) {
                        // On failure the note's paint path is left as it was.
                        mResultListener.onDownResult(false, quesTeaNote, msg);
                    }
                }
            });
        }
    }
}
