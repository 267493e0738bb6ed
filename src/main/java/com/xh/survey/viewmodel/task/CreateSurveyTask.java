/*
 * Creates a survey from a chosen template and hands back both the template and the new survey.
 * createSurvey stores a static listener and sends the template id through SurveyTeaNetWork. On a
 * reply with code 200, the data object is turned into a SurveyBean by SurveyUtil.parseSurvey.
 * Otherwise the listener gets failure, the message and a null survey, and the original
 * templateBean is returned in every outcome.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.viewmodel.network.SurveyTeaNetWork;
import com.xh.survey.viewmodel.utils.SurveyUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateSurveyTask {

    public interface OnCreateSurveyListener{
        void onResult(boolean success,String message,TemplateBean templateBean,SurveyBean surveyBean);
    }

    /**
     * Replaced on every createSurvey call and set to null by clearAll; each callback checks for
     * null before notifying.
     */
    private static OnCreateSurveyListener mCreateSurveyListener;

    /**
     * 清除所有对象
     */
    public static void clearAll(){
        mCreateSurveyListener = null;
    }

    public static void createSurvey(String classroomId, String desktopId, TemplateBean templateBean, long userId,OnCreateSurveyListener listener){
        mCreateSurveyListener = listener;
        // templateBean must not be null, because its id is read here and the callback keeps a
        // reference to it.
        SurveyTeaNetWork.getInstance().createSurvey(classroomId,desktopId,templateBean.getTempId(),
                userId,new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String s) {
                        Log.d("CreateSurveyTask", "successCallBack: s = "+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = JSONUtil.getInt(jsonObject,"code");
                            if (code == 200){
                                // The data object goes straight to SurveyUtil.parseSurvey, with no
                                // null check in this method.
                                JSONObject object = JSONUtil.getJSONObject(jsonObject,"data");
                                SurveyBean surveyBean = SurveyUtil.parseSurvey(object);
                                if(mCreateSurveyListener != null) mCreateSurveyListener.onResult(true,"创建成功", templateBean,surveyBean);
                            }else {
                                String msg = JSONUtil.getString(jsonObject,"msg");
                                // Failure keeps the template but sends null for the survey; the
                                // message is the server's msg field.
                                if(mCreateSurveyListener != null) mCreateSurveyListener.onResult(false,msg,templateBean,null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if(mCreateSurveyListener != null) mCreateSurveyListener.onResult(false,"解析异常",templateBean,null);
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // Transport failures use the same shape: a failure flag, the error text,
                        // the template and no survey.
                        if(mCreateSurveyListener != null) mCreateSurveyListener.onResult(false,s,templateBean,null);
                    }
                });
    }

}
