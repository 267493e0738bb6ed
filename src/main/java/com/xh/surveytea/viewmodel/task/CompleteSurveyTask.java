/*
 * Completes a survey on the server and reports the outcome through a callback. completeSurvey
 * stores the listener in a static field, sends the request through SurveyTeaNetWork, and reads the
 * reply's "code" field. On code 200 it marks the caller's SurveyBean as complete. Every outcome,
 * including a reply that cannot be parsed, reaches the listener once, unless clearAll has run
 * first.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.network.SurveyTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteSurveyTask {
    public interface ICompleteSurveyListener {
        void onResult(boolean isSuccess, String msg, SurveyBean surveyBean);
    }

    /**
     * Only one listener is held for the whole class, so a second call replaces it and any reply
     * still pending goes to the newer listener.
     */
    private static ICompleteSurveyListener mCompleteSurveyListener;

    /**
     * Clearing the field stops any pending reply from reaching its caller, since both callbacks
     * check for null.
     */
    public static void clearAll() {
        mCompleteSurveyListener = null;
    }

    public static void completeSurvey(String desktopId, String remark, final SurveyBean surveyBean, long userId, ICompleteSurveyListener completeSurveyListener) {
        mCompleteSurveyListener = completeSurveyListener;
        SurveyTeaNetWork.getInstance().completeSurvey(desktopId, remark, surveyBean.getSurveyId(), userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("CompleteSurveyTask", "successCallBack: s = " + s);

                // These defaults are what the listener gets when the reply is not valid JSON,
                // because the catch block leaves them as they are.
                boolean isSuccess = false;
                String msg = "解析异常";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtil.getInt(jsonObject, "code") == 200) {
                        isSuccess = true;
                        msg = "本次调查结束";
                        // This changes the caller's own bean, so the caller sees the completed
                        // flag even before it reads the callback.
                        surveyBean.setComplete(true);
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mCompleteSurveyListener != null) {
                    mCompleteSurveyListener.onResult(isSuccess, msg, surveyBean);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("CompleteSurveyTask", "failedCallBack: code = " + i + " msg = " + s);

                // On a transport failure the server's error text is passed straight to the
                // listener, and the bean is left unchanged.
                if (mCompleteSurveyListener != null) {
                    mCompleteSurveyListener.onResult(false, s, surveyBean);
                }
            }
        });
    }
}
