/*
 * Saves a template's option list on the server and reports the resulting template. updateTemplate
 * stores a static listener and sends the template's options, id and user id. A reply with code 200
 * is parsed by ParseTemplateUtil.parseTemplateBean, which is given the original bean and its user
 * id, and the result goes to the listener. Any other code or a JSON error gives failure with a
 * null template, while a transport failure returns the original bean.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.viewmodel.network.SurveyTeaNetWork;
import com.xh.survey.viewmodel.utils.ParseTemplateUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTemplateTask {

    public interface OnUpdateTemplateListener{
        void onResult(boolean success,String message, TemplateBean templateBean);
    }

    private static OnUpdateTemplateListener mUpdateTemplateListener;

    /**
     * 清除对象
     */
    public static void clearAll(){
        mUpdateTemplateListener = null;
    }

    public static void updateTemplate(TemplateBean templateBean, OnUpdateTemplateListener listener){
        mUpdateTemplateListener = listener;
        // templateBean must not be null; its options, id and user id are all read before the
        // request goes out.
        SurveyTeaNetWork.getInstance().updateTemplates(templateBean.getOptionList(), templateBean.getTempId(),
                templateBean.getUserId(), new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("UpdateTemplateTask", "successCallBack: s = "+s);
                        try {
                            JSONObject obj = new JSONObject(s);
                            int code = JSONUtil.getInt(obj,"code");
                            if(code == 200){
                                JSONObject jsonObject = JSONUtil.getJSONObject(obj,"data");
                                // The original bean is passed in along with the returned data
                                // object, and the parsed result, not the original, is reported.
                                TemplateBean temp = ParseTemplateUtil.parseTemplateBean(jsonObject,templateBean,templateBean.getUserId());
                                if(mUpdateTemplateListener != null) mUpdateTemplateListener.onResult(true,"更新成功",temp);
                            }else {
                                // A reply with a code other than 200 gets a fixed failure message,
                                // and the server's msg is ignored.
                                if(mUpdateTemplateListener != null) mUpdateTemplateListener.onResult(false,"更新失败",null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(mUpdateTemplateListener != null) mUpdateTemplateListener.onResult(false,"解析异常",null);
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // Unlike the other failure paths, this one hands back the original
                        // templateBean together with the transport error text.
                        if(mUpdateTemplateListener != null) mUpdateTemplateListener.onResult(false,s,templateBean);
                    }
                });
    }
}
