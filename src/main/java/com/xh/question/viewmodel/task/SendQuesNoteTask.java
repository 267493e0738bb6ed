/*
 * Submits a teacher's work on a question note in two stages. First it uploads a rendered image
 * and, when there is paint data, a paint file; then it sends both resulting URLs with
 * updateQuestion. sendQuesNote starts each upload on Utils.mostExecutor, and both uploads share
 * one SendDataCheck that records which files are expected and which URLs have arrived. Each
 * finished upload calls checkToSaveSendData, which submits only once every expected URL is
 * present. On a 200 reply the note takes the new paint and image URLs and its local paint path is
 * cleared. Results go through one static listener that clearAll empties.
 */
package com.xh.question.viewmodel.task;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.network.QuesTeaNetWork;

import frame.utils.FileUtil;
import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Send current question task
 */
public class SendQuesNoteTask {

    /**
     * 上传渲染图片和绘画数据，全部上传完成后提交QuesTeaNote数据
     *
     * @param quesTeaNote         question note
     * @param studentId           student id
     * @param classId             class id
     * @param paintRenderBitmap   render bitmap（paintBitmap）
     * @param paintDataCheckName   paint data check name
     * @param sendResultListener  send questionNote result listener
     */
    public static void sendQuesNote(final QuesTeaNote quesTeaNote, final long studentId, final String classId,
                                    Bitmap paintRenderBitmap, final String paintDataCheckName,
                                    OnSendResultListener sendResultListener) {
        // Set before anything else, so even the missing-bitmap case below reports to this
        // listener; it also replaces the listener of any earlier send still in progress.
        mSendResultListener = sendResultListener;

        // One check object per send; both upload threads and their callbacks write into it.
        final SendDataCheck checkTask = new SendDataCheck();

        // A missing bitmap fails at once, before any upload or file write starts.
        if (paintRenderBitmap == null) {
            if (mSendResultListener != null) {
                mSendResultListener.onSendResult(false, "获取图片失败", quesTeaNote);
            }
            return;
        }
        //先上传文件，再提交QuesTeaNote数据

        Utils.mostExecutor.execute(() -> {
            // The bitmap is saved to a file on the executor thread, not the caller's thread; sign
            // 1 marks the upload's URL as the render image.
            String path = TeaQuestionViewModel.getInstance().saveSendBitmap(paintRenderBitmap);
            uploadFile(path, 1, checkTask, quesTeaNote, studentId, classId);
        });
        // 上传绘画数据
        if (!TextUtils.isEmpty(paintDataCheckName)) {
            Utils.mostExecutor.execute(() -> {
                // The paint file is named after the note's current paint path, and sign 2 marks
                // its URL as the paint URL.
                String paintPath = quesTeaNote.getPaintPath();
                String paintName = FileUtil.getFileName(paintPath);
                String extendName = FileUtil.getFileExtension(paintPath);
                String paintDownCheckNameTemp = paintName + "." + extendName;
                if (TextUtils.isEmpty(paintDownCheckNameTemp)) {
                    paintDownCheckNameTemp = System.currentTimeMillis() + "";
                }
                String saveSendPaint = TeaQuestionViewModel.getInstance().saveSendPaint(paintDataCheckName, paintDownCheckNameTemp);


                uploadFile(saveSendPaint, 2, checkTask, quesTeaNote, studentId, classId);
            });
        } else {
            // Without paint data only the render upload is awaited, and paintUrl stays null in the
            // final request and on the note afterwards.
            checkTask.isUploadPaint = false;
        }
    }

    private static OnSendResultListener mSendResultListener;

    public interface OnSendResultListener {
        void onSendResult(boolean isSuccess, String errorMsg, QuesTeaNote quesTeaNote);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mSendResultListener = null;
    }

    /**
     * upload file
     *
     * @param filePath File path
     * @param sign     1-render file 2-paint file
     */
    private static void uploadFile(String filePath, final int sign, final SendDataCheck checkTask, final QuesTeaNote quesTeaNote, final long studentId, final String classId) {
        QuesTeaNetWork.getInstance().uploadFile(filePath, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String fileMD5, String fileLocalPath, String fileNetUrl, String... others) {
                Log.d("SendQuesNoteTask", "onSuccess: fileNetUrl = " + fileNetUrl);
                // An empty URL counts as a failed upload even though the upload call reported
                // success.
                if (!TextUtils.isEmpty(fileNetUrl)) {
                    // The class lock orders the writes from the two upload callbacks into the
                    // shared check object.
                    synchronized (SendQuesNoteTask.class) {
                        switch (sign) {
                            case 1:
                                checkTask.renderBitmapUrl = fileNetUrl;
                                break;
                            case 2:
                                checkTask.paintUrl = fileNetUrl;
                                break;
                        }
                    }
                    // Called after every upload. With paint data, the first upload to finish
                    // returns early because the other URL is still missing, and the second one
                    // triggers the submission.
                    checkToSaveSendData(checkTask, quesTeaNote, studentId, classId);
                } else {
                    // A failed upload reports failure but leaves the other upload running; no
                    // submission follows, because the missing URL never arrives.
                    if (mSendResultListener != null) {
                        mSendResultListener.onSendResult(false, "文件上传失败", quesTeaNote);
                    }
                }
            }

            @Override
            public void onFailed(String fileMD5, int errorCode, String errorMsg) {
                if (mSendResultListener != null) {
                    mSendResultListener.onSendResult(false, "文件上传失败", quesTeaNote);
                }
            }

            @Override
            public void onProgress(double progress) {

            }
        });
    }

    private static void checkToSaveSendData(SendDataCheck checkTask, final QuesTeaNote quesTeaNote, final long userId, final String classId) {
        // 需要上传的文件都上传完成后才提交
        if ((checkTask.isUploadRender && TextUtils.isEmpty(checkTask.renderBitmapUrl)) ||
                checkTask.isUploadPaint && TextUtils.isEmpty(checkTask.paintUrl)) {
            return;
        }
        // The note's classroom id and the caller's classId are both sent, along with the two
        // uploaded URLs.
        QuesTeaNetWork.getInstance().updateQuestion(quesTeaNote.getQuesId(), userId, quesTeaNote.getClassroomId(), classId,
                checkTask.renderBitmapUrl, checkTask.paintUrl, new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("SendQuesNoteTask", "successCallBack: s = " + s);
                        String msg;
                        boolean isUploadSuccess;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject, "code");
                            if (code != 200) {
                                msg = JSONUtil.getString(jsonObject, "msg");
                                isUploadSuccess = false;
                            } else {
                                msg = "发送成功";
                                isUploadSuccess = true;
                                // 给quesNote下载路径赋值
                                quesTeaNote.setPaintPath(null);
                                quesTeaNote.setPaintUrl(checkTask.paintUrl);
                                quesTeaNote.setImgUrl(checkTask.renderBitmapUrl);
                            }
                            if (mSendResultListener != null) {
                                mSendResultListener.onSendResult(isUploadSuccess, msg, quesTeaNote);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mSendResultListener != null) {
                                // On a parse error or transport failure the listener receives null
                                // instead of the note.
                                mSendResultListener.onSendResult(false, "解析异常", null);
                            }
                        }

                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        Log.e("SendQuesNoteTask", "failedCallBack: code = " + code + " msg = " + msg);
                        if (mSendResultListener != null) {
                            mSendResultListener.onSendResult(false, msg, null);
                        }
                    }
                });
    }

    /**
     * Example of the flags: without paint data, isUploadPaint becomes false, so once
     * renderBitmapUrl is non-empty the check in checkToSaveSendData passes.
     */
    private static class SendDataCheck {
        /**
         * Each flag says whether that file is expected; both start as true, and only isUploadPaint
         * is ever turned off.
         */
        boolean isUploadRender = true;
        boolean isUploadPaint = true;
        /**
         * Filled in by the upload callbacks; an empty value means that upload has not finished
         * successfully.
         */
        String renderBitmapUrl;
        String paintUrl;
    }
}
