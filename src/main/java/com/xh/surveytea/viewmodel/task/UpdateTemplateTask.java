/*
 * Sends a template's edited option list to the server and returns the updated template.
 * updateTemplate stores its listener in a static field and passes the bean's options, template id
 * and user id to SurveyTeaNetWork. On code 200 it builds the result from the reply's "data" object
 * with ParseTemplateUtil, also passing in the original bean. A non-200 reply and a parse error
 * give a null template. A transport failure instead returns the original bean.
 */
package com.xh.surveytea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.surveytea.data.bean.TemplateBean;
import com.xh.surveytea.viewmodel.network.SurveyTeaNetWork;
import com.xh.surveytea.viewmodel.utils.ParseTemplateUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTemplateTask {
    public interface OnUpdateTemplateListener {
        void onResult(boolean isSuccess, String msg, TemplateBean templateBean);
    }

    /**
     * This is a single shared slot. The latest updateTemplate call receives every pending reply,
     * and clearAll drops them.
     */
    private static OnUpdateTemplateListener mUpdateTemplateListener;

    public static void clearAll() {
        mUpdateTemplateListener = null;
    }

    /**
     * templateBean must be non-null, since its getters are called before the request is sent and
     * again inside the callback.
     */
    public static void updateTemplate(final TemplateBean templateBean, OnUpdateTemplateListener listener) {
        mUpdateTemplateListener = listener;
        SurveyTeaNetWork.getInstance().updateTemplates(templateBean.getOptionList(), templateBean.getTempId(),
                templateBean.getUserId(), new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        HLog.d("UpdateTemplateTask", "successCallBack: s = " + s);

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(s);
                            if (JSONUtil.getInt(jsonObject, "code") == 200) {
                                JSONObject templateObject = JSONUtil.getJSONObject(jsonObject, "data");
                                // The original bean and its user id are passed to the parser along
                                // with the reply data, so the result is tied to the template that
                                // was edited.
                                TemplateBean newTemplateBean = ParseTemplateUtil.parseTemplateBean(templateObject,
                                        templateBean, templateBean.getUserId());
                                if (mUpdateTemplateListener != null) {
                                    mUpdateTemplateListener.onResult(true, "更新成功", newTemplateBean);
                                }
                            } else {
                                if (mUpdateTemplateListener != null) {
                                    // A non-200 reply uses a fixed failure message and does not
                                    // forward the server's "msg" text.
                                    mUpdateTemplateListener.onResult(false, "更新失败", null);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (mUpdateTemplateListener != null) {
                                mUpdateTemplateListener.onResult(false, "解析异常", null);
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.e("UpdateTemplateTask", "failedCallBack: code = " + i + " msg = " + s);
                        if (mUpdateTemplateListener != null) {
                            // Unlike the other failure paths, this one returns the bean that was
                            // passed in, so the caller still has the unsaved template.
                            mUpdateTemplateListener.onResult(false, s, templateBean);
                        }
                    }
                });
    }
}
