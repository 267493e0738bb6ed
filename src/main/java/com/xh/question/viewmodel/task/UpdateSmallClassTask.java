/*
 * Sends the small-class recordings of a note to the server and reports the result to a listener
 * supplied by the caller. updateSmallClass turns each SmallClass into a JSON object with "time"
 * and "url". It passes the array string, with the question id, to QuesTeaNetWork. The callback
 * turns the response into a success flag, a message and the same note. The listener sits in one
 * static field shared by all calls, so any pending response goes to the listener set last, and
 * clearAll stops delivery entirely.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSmallClassTask {
    private static OnUpdateResultListener mResultListener;

    public static void clearAll() {
        mResultListener = null;
    }

    public static void updateSmallClass(QuesTeaNote quesNote, OnUpdateResultListener resultListener) {
        mResultListener = resultListener;
        List<QuesTeaNote.SmallClass> smallClassList = quesNote.getSmallClassList();
        // Stays null when the note has no list, so the server gets null rather than "[]"; an empty
        // list still serializes to "[]".
        String smallClass = null;
        if (smallClassList != null) {
            JSONArray smallClassArr = new JSONArray();
            for (QuesTeaNote.SmallClass smallClassTemp : smallClassList) {
                JSONObject item = new JSONObject();
                // A failed put is only logged; the item is still appended, possibly without one of
                // its keys.
                try {
                    item.put("time", smallClassTemp.getTime());
                    item.put("url", smallClassTemp.getFileUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                smallClassArr.put(item);
            }

            smallClass = smallClassArr.toString();
        }

        QuesTeaNetWork.getInstance().updateSmallClassUrl(quesNote.getQuesId(), smallClass,
                new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String data) {
                        try {
                            JSONObject result = new JSONObject(data);
                            boolean success;
                            String info;
                            int code = JSONUtil.getInt(result, "code");
                            // Only code 200 counts as success; any other code reports the server's
                            // "msg" field as the message.
                            if (code == 200) {
                                success = true;
                                info = "发送录微课成功";

                            } else {
                                success = false;
                                info = JSONUtil.getString(result, "msg");
                            }
                            // The listener may have been cleared or replaced while the request was
                            // in flight, so it is read again here rather than captured.
                            if (mResultListener != null) {
                                // Recordings are flagged as sent only on success, and only when a
                                // list existed; on failure their flags are left as they were.
                                if (success && smallClassList != null) {
                                    for (QuesTeaNote.SmallClass smallClassTemp : smallClassList) {
                                        smallClassTemp.setSendSuccess(true);
                                    }
                                }
                                mResultListener.onUpdateResult(success, info, quesNote);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mResultListener != null) {
                                mResultListener.onUpdateResult(false, "解析异常", quesNote);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errcode, String msg) {
                        Log.d("UpdateSmallClassTask", "failedCallBack: updateSmallClass");
                        if (mResultListener != null) {
                            mResultListener.onUpdateResult(false, msg, quesNote);
                        }
                    }
                });
    }

    public interface OnUpdateResultListener {
        void onUpdateResult(boolean success, String info, QuesTeaNote quesTeaNote);
    }
}
