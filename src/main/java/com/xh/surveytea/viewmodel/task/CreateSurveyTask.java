/*
 * Creates a survey from a template on the server and hands back the parsed SurveyBean.
 * createSurvey stores its listener in a static field and rejects an empty template id at once,
 * with no network call. Otherwise it sends the request through SurveyTeaNetWork, and on code 200
 * it parses the "data" object with SurveyUtil. The TemplateBean passed in is returned unchanged in
 * every result, so the caller can tell which template the result belongs to. The survey is null on
 * every failure path.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.network.SurveyTeaNetWork;
import com.xh.surveytea.viewmodel.utils.SurveyUtil;

import frame.utils.JSONUtil;
import frame.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSurveyTask {
    public interface OnCreateSurveyListener {
        void onResult(boolean isSuccess, String msg, TemplateBean template, SurveyBean survey);
    }

    /**
     * This is shared by all calls. The most recent createSurvey call owns it, and clearAll
     * silences it.
     */
    private static OnCreateSurveyListener mCreateSurveyListener;

    public static void clearAll() {
        mCreateSurveyListener = null;
    }

    public static void createSurvey(String desktopId, String title, String templateId, TemplateBean templateBean, long userId, OnCreateSurveyListener listener) {
        mCreateSurveyListener = listener;

        // The listener is set before this check, so even this early failure reaches the caller
        // through the same callback.
        if (TextUtil.isEmpty(templateId)) {
            if (mCreateSurveyListener != null) {
                mCreateSurveyListener.onResult(false, "模板Id为null", templateBean, null);
            }
            return;
        }

        SurveyTeaNetWork.getInstance().createSurvey(desktopId, title, templateId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("CreateSurveyTask", "successCallBack: s = " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtil.getInt(jsonObject, "code") == 200) {
                        JSONObject surveyObject = JSONUtil.getJSONObject(jsonObject, "data");
                        // The "data" object is passed to the parser as it is. Whether the parser
                        // copes with a missing object is decided in SurveyUtil, not here.
                        SurveyBean surveyBean = SurveyUtil.parseSurvey(surveyObject);
                        if (mCreateSurveyListener != null) {
                            mCreateSurveyListener.onResult(true, "创建成功", templateBean, surveyBean);
                        }
                    } else {
                        // A non-200 reply forwards the server's own "msg" text and gives a null
                        // survey.
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (mCreateSurveyListener != null) {
                            mCreateSurveyListener.onResult(false, msg, templateBean, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mCreateSurveyListener != null) {
                        mCreateSurveyListener.onResult(false, "解析异常", templateBean, null);
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("CreateSurveyTask", "failedCallBack: code = " + i + " msg = " + s);
                if (mCreateSurveyListener != null) {
                    // For transport errors the message comes from the network layer, and the
                    // numeric code is only logged.
                    mCreateSurveyListener.onResult(false, s, templateBean, null);
                }
            }
        });
    }
}
