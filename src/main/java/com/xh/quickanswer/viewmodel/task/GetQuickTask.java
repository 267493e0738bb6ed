/*
 * Fetches the current state of a quick-answer session and hands the listener a success flag, a
 * message and, on success only, the parsed QuickAnswer. Transport failures, non-200 body codes and
 * parse errors all become a false result with a null QuickAnswer, so a listener must check the
 * flag before using the object.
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

public class GetQuickTask {

    public interface OnGetQuickListener {
        public void onResult(boolean result, String msg, QuickAnswer quickAnswer);
    }

    public static void getQuickAnswer(String classroomId, String desktopId, String quickAnswerId,
                                        final OnGetQuickListener getQuickListener) {
        QuickAnswerNetWork.getInstance().getQuickAnswer(classroomId, desktopId, quickAnswerId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("GetQuickTask", "successCallBack: s = " + s);
                try {
                    JSONObject resultJson = new JSONObject(s);
                    int statusCode = JSONUtil.getInt(resultJson, "code");
                    if (statusCode == 200) {
                        // The session sits under data. QuickAnswerUtil.parseQuick turns it into a
                        // QuickAnswer with its answer messages sorted by index, keeping the
                        // server's participation count.
                        JSONObject dataJson = JSONUtil.getJSONObject(resultJson, "data");
                        PLog.d("GetQuickTask", "successCallBack: dataJson = " + dataJson);
                        QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataJson);
                        if (getQuickListener != null) {
                            getQuickListener.onResult(true, "获取成功", quickAnswer);
                        }
                    } else {
                        // 获取失败 msg
                        String msg = JSONUtil.getString(resultJson, "msg");
                        if (getQuickListener != null) {
                            getQuickListener.onResult(false, msg, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 解析异常
                    if (getQuickListener != null) {
                        // parseQuick also throws JSONException, so a malformed data object lands
                        // here alongside a malformed body, both with the same fixed message.
                        getQuickListener.onResult(false, "解析异常", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int status, String s) {
                PLog.d("GetQuickTask", "failedCallBack: code = " + status + " msg = " + s);
                // 获取失败
                if (getQuickListener != null) {
                    // On transport failure the HTTP layer's text is passed through as the message;
                    // the status code is only logged.
                    getQuickListener.onResult(false, s, null);
                }
            }
        });
    }
}
