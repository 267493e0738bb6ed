/*
 * Sends a teacher's reply note. A rendered image and an optional handwriting file are uploaded in
 * parallel, and the question record is updated once every expected upload has a URL. sendQuesNote
 * saves each file on Utils.mostExecutor and calls uploadFile. Each successful upload stores its
 * URL in a SendDataCheck shared by that send and calls checkToSaveSendData, which sends
 * updateQuestion only when all expected URLs are present. On a 200 reply the local paint file is
 * deleted and the note's URLs are replaced. Every outcome goes to the static listener that
 * clearAll empties.
 */
package com.xh.questiontea.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 发送笔记。1、如 【渲染图】 与 【笔迹】 是需要异步完成，所以二者发生时序上的乱序，所以 需校验对方是否已经上传文件了。2、文件上传是一个耗时操作，所以不要在主线程上调用
 */
public class SendQuesNoteTask {

    public interface OnSendResultListener{
        void onSendResult(boolean isSuccess, String msg, QuesTeaNote quesTeaNote);
    }


    private static OnSendResultListener mSendResultListener;

    /**
     * State for a single send, shared by the two upload tasks. The flags say which uploads are
     * expected, and the URLs are filled in as uploads finish.
     */
    private static class SendDataCheck{
        String renderBitmapUrl;
        String paintUrl;
        /**
         * Both flags start true, meaning an upload is expected until code marks it otherwise.
         */
        boolean isUploadRender=true;  // 是否上传了渲染图
        boolean isUploadPaint=true;  // 是否上传了笔迹
    }


    /**
     * 发送笔记
     * @param quesTeaNote 当前笔记
     * @param userId 发送人id
     * @param replayName 发送人name
     * @param renderBitmap 发送笔记的图片文件
     * @param paintFilePath 发送笔记的笔迹文件
     * @param sendResultListener 请求发送笔记结果回调
     */
    public static void sendQuesNote(QuesTeaNote quesTeaNote,long userId, String replayName,Bitmap renderBitmap,String paintFilePath, OnSendResultListener sendResultListener){
        mSendResultListener=sendResultListener;
        SendDataCheck sendDataCheck = new SendDataCheck();
        // Checked before any background work, so nothing is saved or uploaded without a bitmap.
        if (renderBitmap==null){
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "获取图片失败", quesTeaNote);
            }
            return;
        }
        // Saving the bitmap and uploading it run off the calling thread. The render upload is type
        // 1.
        Utils.mostExecutor.execute(() -> {
            // 不能在主线程中操作文件
            String saveRenderPath = TeaQuestionViewModel.getInstance().saveSendBitmap(renderBitmap);

            // 1、上传 图片文件，笔记文件
            uploadFile(saveRenderPath, 1, sendDataCheck, quesTeaNote, userId, replayName);
        });

        // The handwriting upload (type 2) runs only when a path is given. Otherwise its flag is
        // cleared, so the check waits only for the render URL.
        if (!TextUtils.isEmpty(paintFilePath)) {
            Utils.mostExecutor.execute(()->{
                String savePaintPath = TeaQuestionViewModel.getInstance().saveSendPaint(paintFilePath);
                uploadFile(savePaintPath,2,sendDataCheck,quesTeaNote,userId,replayName);
            });
        }else{
            // 没笔迹
            sendDataCheck.isUploadPaint=false;
        }
    }


    private static void uploadFile(String filePath,int type,SendDataCheck sendDataCheck,QuesTeaNote quesTeaNote,long userId,String replayName){
        QuesTeaNetWork.getInstance().uploadFile(filePath, new RequestCallBack.UploadListener(){
            @Override
            public void onSuccess(String s, String s1, String fileNetUrl, String... strings) {
                HLog.d("SendQuesNoteTask", "onSuccess: fileNetUrl = "+ fileNetUrl);
                // An empty URL is treated as an upload failure even though the transport reported
                // success.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // The URL is written under the class lock, but the completeness check runs
                    // after the lock is released.
                    synchronized (SendQuesNoteTask.class) {
                        switch (type) {
                            case 1:
                                sendDataCheck.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                sendDataCheck.paintUrl = fileNetUrl;    // 笔记路径
                                break;
                            default:
                                break;
                        }
                    }
                    // 2、上传成功后，校验是否向服务器添加记录
                    checkToSaveSendData(sendDataCheck, quesTeaNote, userId, replayName);
                } else {
                    // 上传失败
                    if (mSendResultListener != null) {
                        // Each failed upload reports on its own, so with two uploads the listener
                        // can be called more than once.
                        mSendResultListener.onSendResult(false, "文件上传失败", quesTeaNote);
                    }
                }
            }

            @Override
            public void onProgress(double v) {

            }

            @Override
            public void onFailed(String s, int errorCode, String errorStr) {
                HLog.e("SendQuesNoteTask", "onFailed: errorCode = "+ errorCode +" errorStr = "+ errorStr);
                if (mSendResultListener != null) {
                    mSendResultListener.onSendResult(false,"文件上传失败", quesTeaNote);
                }
            }
        });
    }

    /**
     * 校验 是否发送数据
     * @param sendDataCheck 校验的类
     * @param quesTeaNote 题目类
     * @param replayName 发送人name
     * @param userId 发送人id
     */
    private static void checkToSaveSendData(SendDataCheck sendDataCheck, QuesTeaNote quesTeaNote, long userId, String replayName) {
        // Each side passes if its upload is not expected or already has a URL. For example, with
        // handwriting expected, a render upload that finishes first finds paintUrl empty and
        // returns; the paint upload that finishes later finds both URLs and sends the record.
        // Without handwriting, the render URL alone is enough.
        if ((!sendDataCheck.isUploadRender || !TextUtils.isEmpty(sendDataCheck.renderBitmapUrl)) && (!sendDataCheck.isUploadPaint || !TextUtils.isEmpty(sendDataCheck.paintUrl))) {
            // 文件上传成功，添加到数据库
            QuesTeaNetWork.getInstance().updateQuestion(quesTeaNote.getQuesId(), userId, quesTeaNote.getClassroomId(), replayName, sendDataCheck.renderBitmapUrl, sendDataCheck.paintUrl, new BaseRequestCallBack<String>() {
                @Override
                public void successCallBack(String s) {
                    HLog.d("SendQuesNoteTask", "successCallBack: s = "+ s);
                    try {
                        String msg = "发送成功";
                        boolean isSuccess = false;
                        JSONObject jsonObject = new JSONObject(s);
                        if (JSONUtil.getInt(jsonObject, "code") == 200) {
                            isSuccess = true;
                            // 发送成功，删除本地保存的笔记文件
                            FileUtil.deleteFile(quesTeaNote.getPaintPath());
                            quesTeaNote.setPaintPath(null);
                            // When no handwriting was sent, paintUrl is null, and the note's
                            // previous paint URL is overwritten with null.
                            quesTeaNote.setPaintUrl(sendDataCheck.paintUrl);
                            quesTeaNote.setImgUrl(sendDataCheck.renderBitmapUrl);
                        } else {
                            msg = JSONUtil.getString(jsonObject, "msg");
                        }

                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(isSuccess, msg, quesTeaNote);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mSendResultListener != null) {
                            // Parse failures and transport failures of the record update pass a
                            // null note, while upload failures pass the note.
                            mSendResultListener.onSendResult(false, "解析异常", null);
                        }
                    }
                }

                @Override
                public void failedCallBack(int i, String s) {
                    HLog.e("SendQuesNoteTask", "failedCallBack: code = "+ i+" msg = "+ s);
                    if (mSendResultListener != null) {
                        mSendResultListener.onSendResult(false,s, null);
                    }
                }
            });
        }
    }

    public static void clearAll(){
        mSendResultListener = null;
    }
}
