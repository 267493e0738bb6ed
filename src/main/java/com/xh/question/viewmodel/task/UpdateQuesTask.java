/*
 * Sends a question configuration update, made of an id, an open flag and a sign value, and reports
 * a success flag and a message. updateConfig stores the listener in a static field and calls
 * updateConfigInfo. A reply code of 200 gives a fixed success message, any other code passes on
 * the server's "msg", and parse errors and transport failures report failure. clearAll sets the
 * listener to null.
 */
package com.xh.question.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 更新问题配置的任务
 */
public class UpdateQuesTask {

    /**
     * Replaced by every call; after clearAll, pending replies are dropped.
     */
    private static OnUpdateResultListener mUpdateResultListener;

    public interface OnUpdateResultListener {
        void onUpdateResult(boolean isSuccess, String errorMsg);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mUpdateResultListener = null;
    }

    /**
     * 更新问题列表的配置信息
     */
    public static void updateConfig(String questionConfigId, boolean isOpen, int sign, OnUpdateResultListener updateResultListener) {
        mUpdateResultListener = updateResultListener;
        QuesTeaNetWork.getInstance().updateConfigInfo(questionConfigId, isOpen, sign, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                boolean isSuccess;
                String msg;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the code decides success; nothing else in the reply is returned.
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        isSuccess = true;
                        msg = "修改配置成功";
                    } else {
                        isSuccess = false;
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mUpdateResultListener != null) {
                        mUpdateResultListener.onUpdateResult(isSuccess, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mUpdateResultListener != null) {
                        mUpdateResultListener.onUpdateResult(false, "解析异常");
                    }
                }

            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The transport failure code is dropped, and only its message reaches the
                // listener.
                if (mUpdateResultListener != null) {
                    mUpdateResultListener.onUpdateResult(false, msg);
                }
            }
        });
    }
}
