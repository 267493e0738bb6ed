/*
 * Asks the server to delete one question note and turns the outcome into a single callback with a
 * success flag and a message. deleteQuesNote stores the listener in a static field, then sends the
 * request through the shared QuesTeaNetWork instance. Its callback reads the reply's "code" field:
 * 200 means success, and any other value passes on the server's "msg". Transport failures and
 * unparsable replies also end in a failed callback, and clearAll drops the listener so that later
 * replies are ignored.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 删除问题便签任务
 */
public class DeleteQuesTask {

    /**
     * Shared by every call, so a second call made before the first reply arrives replaces it, and
     * the earlier reply then goes to the newer listener.
     */
    private static OnDeleteResultListener mDeleteResultListener;

    public interface OnDeleteResultListener {
        void onDeleteResult(boolean isSuccess, String errorMsg);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mDeleteResultListener = null;
    }

    /**
     * Delete QuesNote
     *
     * @param quesId               问题id
     * @param userId               学生id
     * @param deleteResultListener Delete result
     */
    public static void deleteQuesNote(String quesId, String userId, OnDeleteResultListener deleteResultListener) {
        mDeleteResultListener = deleteResultListener;
        QuesTeaNetWork.getInstance().deleteQuesNote(quesId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply without a usable code does not match 200 and is treated as a server
                    // failure, not as success.
                    int code = JSONUtil.getInt(jsonObject, "code");
                    String msg;
                    boolean isSuccess;
                    if (code == 200) {
                        isSuccess = true;
                        msg = "删除成功";
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                        isSuccess = false;
                    }
                    // Null after clearAll, in which case the result is dropped silently.
                    if (mDeleteResultListener != null) {
                        mDeleteResultListener.onDeleteResult(isSuccess, msg);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported as a failure with a fixed
                    // parse-error message instead of any server text.
                    e.printStackTrace();
                    if (mDeleteResultListener != null) {
                        mDeleteResultListener.onDeleteResult(false, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                Log.e("DeleteQuesTask", "failedCallBack: code = " + code + " msg = " + msg);
                if (mDeleteResultListener != null) {
                    mDeleteResultListener.onDeleteResult(false, msg);
                }
            }
        });
    }
}
