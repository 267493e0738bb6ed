/*
 * Looks up the survey attached to a desktop for a user and returns it as a SurveyBean.
 * selectSurvey stores its listener in a static field and sends the request through
 * SurveyTeaNetWork. On code 200 with a non-null "data" object it parses the survey with SurveyUtil
 * and reports success. Every other case falls through to one shared failure report with a null
 * bean.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.viewmodel.network.SurveyTeaNetWork;
import com.xh.surveytea.viewmodel.utils.SurveyUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSurveyTask {
    public interface OnSelectSurveyListener {
        void onResult(boolean isSuccess, String msg, SurveyBean surveyBean);
    }

    /**
     * This is a single static slot. A newer selectSurvey call or clearAll changes where pending
     * replies go.
     */
    private static OnSelectSurveyListener mSelectSurveyListener;

    public static void clearAll() {
        mSelectSurveyListener = null;
    }

    public static void selectSurvey(String desktopId, long userId, OnSelectSurveyListener listener) {
        mSelectSurveyListener = listener;
        HLog.d("GetSurveyTask", "selectSurvey: desktopId = " + desktopId + " userId = " + userId);
        SurveyTeaNetWork.getInstance().selectSurvey(desktopId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("GetSurveyTask", "successCallBack: s = " + s);
                boolean isSuccess = false;
                // msg is set on each path below before the shared failure report at the end reads
                // it.
                String msg = null;

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtil.getInt(jsonObject, "code") == 200) {
                        JSONObject surveyObject = JSONUtil.getJSONObject(jsonObject, "data");
                        // A 200 reply with no "data" object counts as a failure. That can mean the
                        // server has no survey for this desktop and user.
                        if (surveyObject != null) {
                            SurveyBean surveyBean = SurveyUtil.parseSurvey(surveyObject);
                            isSuccess = true;
                            msg = "获取数据成功";
                            if (mSelectSurveyListener != null) {
                                mSelectSurveyListener.onResult(isSuccess, msg, surveyBean);
                            }
                            // Returning here stops the shared failure report below from firing a
                            // second time after a success.
                            return;
                        } else {
                            msg = "获取数据失败";
                        }
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = "解析异常";
                }

                if (mSelectSurveyListener != null) {
                    mSelectSurveyListener.onResult(isSuccess, msg, null);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // Failures are logged at debug level here, while the other tasks use the error
                // level.
                HLog.d("GetSurveyTask", "failedCallBack: code = " + i + " msg = " + s);
                if (mSelectSurveyListener != null) {
                    mSelectSurveyListener.onResult(false, s, null);
                }
            }
        });
    }
}
