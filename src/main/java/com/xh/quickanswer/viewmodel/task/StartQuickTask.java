/*
 * Starts a quick-answer session and gives the listener either the created session as a QuickAnswer
 * or a failure flag with a message. The request parameters are logged first; then the server's
 * reply is checked for code 200 and its data object is parsed. Every failure path (transport,
 * non-200 or parse error) gives a false result and a null QuickAnswer. Unlike the get task, this
 * one resets the parsed count before delivery.
 */
package com.xh.quickanswer.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.network.QuickAnswerNetWork;
import com.xh.quickanswer.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;
import frame.utils.PLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StartQuickTask {

    public interface OnStartQuickListener {
        public void onResult(boolean result, String msg, QuickAnswer quickAnswer);
    }

    public static void startQuickAnswer(long userId, String classroomId, String desktopId,
                                        final OnStartQuickListener startQuickListener) {

        PLog.d("StartQuickTask", "startQuickAnswer: userId = " + userId + " classroomId = " + classroomId
                + " desktopId = " + desktopId);

        QuickAnswerNetWork.getInstance().startQuickAnswer(userId, classroomId, desktopId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("StartQuickTask", "successCallBack: s = " + s);
                try {
                    JSONObject resultJson = new JSONObject(s);
                    int statusCode = JSONUtil.getInt(resultJson, "code");
                    if (statusCode == 200) {
                        // 创建成功
                        JSONObject dataJson = JSONUtil.getJSONObject(resultJson, "data");
                        PLog.d("StartQuickTask", "successCallBack: dataJson = " + dataJson);
                        QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataJson);
                        // A newly started session is shown with zero participants whatever
                        // participation value the server returned, so for example 3 becomes 0.
                        // beforeCount keeps the parsed oldParticipation.
                        quickAnswer.setCount(0);
                        if (startQuickListener != null) {
                            startQuickListener.onResult(true, "创建成功", quickAnswer);
                        }
                    } else {
                        // 创建失败 msg
                        String msg = JSONUtil.getString(resultJson, "msg");
                        // Any code other than 200 is a failed start, reported to the listener with
                        // the body's msg value.
                        if (startQuickListener != null) {
                            startQuickListener.onResult(false, msg, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析异常
                    if (startQuickListener != null) {
                        startQuickListener.onResult(false, "解析异常", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int status, String s) {
                PLog.d("StartQuickTask", "failedCallBack: code = " + status + " msg = " + s);
                // 创建失败
                if (startQuickListener != null) {
                    // The status code is only logged; the listener sees just the HTTP layer's
                    // message string.
                    startQuickListener.onResult(false, s, null);
                }
            }
        });
    }
}
