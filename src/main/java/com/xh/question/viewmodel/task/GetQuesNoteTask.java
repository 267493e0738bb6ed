/*
 * Sends a getQuestion request for one student's question in a class and reduces the reply to a
 * success flag and a message. getQuesNote keeps the listener in a static field. A reply code of
 * 200 gives success with a fixed message, other codes pass on the server's "msg", and transport
 * failures and parse errors report failure. clearAll sets the listener to null so that replies
 * still pending are dropped.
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
 * Get question note task
 */
public class GetQuesNoteTask {

    /**
     * Shared by all calls, so a new call redirects replies still pending from an earlier one to
     * the new listener.
     */
    private static IGetQuesNoteListener mGetQuesNoteListener;

    public interface IGetQuesNoteListener {
        /**
         * get question result listener
         *
         * @param isSuccess true-success false-fail
         * @param msg       message
         */
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mGetQuesNoteListener = null;
    }


    /**
     * get question note
     *
     * @param studentId        student id
     * @param questionId       question id
     * @param classId          class id
     * @param getQuesNoteListener getQuesNoteTask listener
     */
    public static void getQuesNote(final long studentId, String questionId, String classId, IGetQuesNoteListener getQuesNoteListener) {
        mGetQuesNoteListener = getQuesNoteListener;
        QuesTeaNetWork.getInstance().getQuestion(studentId, questionId, classId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                String msg;
                try {
                    // Only the code is checked; no other part of the reply body is read or
                    // returned to the caller.
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");

                    if (code != 200) {
                        msg = JSONUtil.getString(jsonObject, "msg");
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(false, msg);
                        }
                    } else {
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(true, "领贴成功");
                        }
                    }
                } catch (JSONException e) {
                    // Unlike the other task classes, this only logs the exception, and the
                    // listener gets a fixed parse-error message.
                    Log.e("GetQuesNoteTask", "successCallBack: e = " + e);
                    if (mGetQuesNoteListener != null) {
                        mGetQuesNoteListener.onResult(false, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The transport error code goes only to the log; the listener receives just the
                // message.
                Log.e("GetQuesNoteTask", "failedCallBack: msg = " + msg + " code = " + code);
                if (mGetQuesNoteListener!=null) {
                    mGetQuesNoteListener.onResult(false, msg);
                }
            }
        });
    }
}
