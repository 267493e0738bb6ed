/*
 * Closes a quick-answer session on the server and reduces the outcome to a boolean and a message
 * for the caller's listener. The HTTP layer delivers either a body string, which is parsed for its
 * code field, or a failure, and each path calls the listener at most once. With a null listener
 * the request is still sent but the result is dropped.
 */
package com.xh.quickanswer.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.quickanswer.viewmodel.network.QuickAnswerNetWork;

import frame.utils.JSONUtil;
import frame.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseQuickTask {

    public interface OnCloseQuickListener {
        public void onResult(boolean result, String msg);
    }

    public static void closeQuickAnswer(long userId, String classroomId, String desktopId, String quickAnswerId,
                                        final OnCloseQuickListener closeQuickListener) {
        QuickAnswerNetWork.getInstance().closeQuickAnswer(userId, classroomId, desktopId, quickAnswerId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("CloseQuickTask", "successCallBack: s = " + s);
                try {
                    JSONObject resultJson = new JSONObject(s);
                    int statusCode = JSONUtil.getInt(resultJson, "code");
                    // Only a body code of 200 counts as closed. Any other code, for example 500,
                    // passes the server's msg field to the listener as the failure message.
                    if (statusCode == 200) {
                        // 关闭成功
                        if (closeQuickListener != null) {
                            closeQuickListener.onResult(true, "关闭成功");
                        }
                    } else {
                        // 关闭失败 msg
                        String msg = JSONUtil.getString(resultJson, "msg");
                        if (closeQuickListener != null) {
                            closeQuickListener.onResult(false, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析异常
                    if (closeQuickListener != null) {
                        // A body that is not valid JSON ends here with a fixed parse-error message
                        // instead of reaching the caller as an exception.
                        closeQuickListener.onResult(false, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int status, String s) {
                PLog.d("CloseQuickTask", "failedCallBack: code = " + status + " msg = " + s);
                // 关闭失败
                if (closeQuickListener != null) {
                    closeQuickListener.onResult(false, s);
                }
            }
        });
    }
}
