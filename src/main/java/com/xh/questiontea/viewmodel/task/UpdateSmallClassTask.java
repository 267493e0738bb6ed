/*
 * Sends a question's recorded small-class clips to the server and reports the outcome to a
 * listener. updateSmallClass turns each clip's time and file URL into a JSON array string and
 * passes it, with the question id, to QuesTeaNetWork. The callback parses the reply: code 200
 * counts as success, marks every clip as sent and calls MicroClassRestoreManager for that
 * question. The listener sits in one static field shared by all calls, so each call replaces it,
 * and clearAll drops it before any pending reply arrives.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSmallClassTask {

    /**
     * Read only when a reply comes back, not when the request is sent, so whichever listener is
     * stored at that moment gets the result.
     */
    private static OnUpdateResultListener mResultListener;

    /**
     * Every callback checks the listener for null, so after this any pending reply finishes
     * without notifying anyone.
     */
    public static void clearAll() {
        mResultListener = null;
    }

    public static void updateSmallClass(QuesTeaNote quesTeaNote,
                                        OnUpdateResultListener resultListener) {
        // Overwrites any earlier listener, so a late reply to an earlier request is delivered to
        // this newest one.
        mResultListener = resultListener;
        // Stays null when the note has no clip list, and null is then sent as the payload.
        String json = null;
        List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
        if (smallClassList != null) {
            JSONArray jsonArray = new JSONArray();
            for (QuesTeaNote.SmallClass smallClass : smallClassList) {
                JSONObject jsonObject = new JSONObject();
                // If a put fails, the object is still added to the array, possibly without that
                // key.
                try {
                    jsonObject.put("time", smallClass.getTime());
                    jsonObject.put("url", smallClass.getFileUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            json = jsonArray.toString();
        }
        QuesTeaNetWork.getInstance().updateSmallClassUrl(quesTeaNote.getQuesId(), json,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("UpdateSmallClassTask", "successCallBack: s = " + s);
                        boolean isSuccess = false;
                        String errorMsg = null;
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A reply such as {"code":200} is success; any other code takes the
                            // reply's "msg" text as the error message.
                            if (JSONUtil.getInt(jsonObject, "code") == 200) {
                                isSuccess = true;
                                errorMsg = "发送录微课成功";
                                // 删除恢复的微课文件
                                MicroClassRestoreManager
                                        .newInstance()
                                        .deleteImageBlockOrQuestion(quesTeaNote.getQuesId()
                                                , 0, 2);
                            } else {
                                errorMsg = JSONUtil.getString(jsonObject, "msg");
                            }
                            if (mResultListener != null) {
                                // Clips are marked sent only on success and only when a listener
                                // is still registered.
                                if (isSuccess && smallClassList != null) {
                                    for (QuesTeaNote.SmallClass smallClass : smallClassList) {
                                        smallClass.setSendSuccess(true);
                                    }
                                }
                                mResultListener.onUpdateResult(isSuccess, errorMsg, quesTeaNote);
                            }
                        } catch (JSONException e) {
                            // The reply was not valid JSON; the failure is reported with a fixed
                            // message and no clip is marked sent.
                            e.printStackTrace();
                            if (mResultListener != null) {
                                errorMsg = "解析异常";
                                mResultListener.onUpdateResult(false, errorMsg, quesTeaNote);
                            }
                        }
                    }

                    // Request-level failure: the message is passed through unchanged and the clips
                    // keep their current sent flags.
                    @Override
                    public void failedCallBack(int i, String msg) {
                        HLog.e("UpdateSmallClassTask", "failedCallBack: msg = " + msg);
                        if (mResultListener != null) {
                            mResultListener.onUpdateResult(false, msg, quesTeaNote);
                        }
                    }
                });
    }

    /**
     * Gets one call per request: success, server error code, unparsable reply or request failure;
     * quesTeaNote is the same object that was passed in.
     */
    public interface OnUpdateResultListener {
        /**
         * 更新小课堂回调
         *
         * @param isSuccess    成功或失败
         * @param errorMsg     错误信息
         * @param quesTeaNote 题目
         */
        void onUpdateResult(boolean isSuccess, String errorMsg, QuesTeaNote quesTeaNote);
    }
}
