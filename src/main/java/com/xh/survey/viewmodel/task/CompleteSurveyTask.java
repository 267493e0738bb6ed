/*
 * Ends a survey on the server and reports the outcome through a single static listener.
 * completeSurvey stores the listener and sends the request through SurveyTeaNetWork. A JSON reply
 * with code 200 counts as success and also marks the passed SurveyBean complete. Any other code, a
 * parse error or a transport failure gives failure with a message, and clearAll detaches the
 * listener so that late replies are dropped.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.network.SurveyTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CompleteSurveyTask {

    public interface ICompleteSurveyListener{
        void onResult(boolean success,String message);
    }

    /**
     * Only the listener from the most recent completeSurvey call is kept. A reply to an earlier
     * call goes to whichever listener is stored when it arrives.
     */
    private static ICompleteSurveyListener mCompleteSurveyListener;

    /**
     * 清除所有
     */
    public static void clearAll(){
        mCompleteSurveyListener = null;
    }

    public static void completeSurvey(String classroomId, String desktopId, SurveyBean surveyBean,
                                      long userId,ICompleteSurveyListener listener){
        mCompleteSurveyListener = listener;
        // surveyBean must not be null, because its id is read before the request is sent.
        SurveyTeaNetWork.getInstance().completeSurvey(classroomId, desktopId, surveyBean.getSurveyId(),
                userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("CompleteSurveyTask", "successCallBack: s = "+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject,"code");
                    boolean success;
                    String message;
                    if (code == 200){
                        success = true;
                        message = "本次调查结束";
                        // The bean is updated before the listener runs, so the listener already
                        // sees it as complete.
                        surveyBean.setComplete(true);
                    }else {
                        success = false;
                        // For a code other than 200, the server's msg text is passed on unchanged.
                        message = JSONUtil.getString(jsonObject,"msg");
                    }
                    if(mCompleteSurveyListener != null) mCompleteSurveyListener.onResult(success,message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mCompleteSurveyListener != null) mCompleteSurveyListener.onResult(false,"解析异常");
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                Log.d("CompleteSurveyTask", "failedCallBack: code = "+i+" msg = "+s);
                // The failure text from the transport layer is passed on; the numeric code i is
                // only logged.
                if(mCompleteSurveyListener != null) mCompleteSurveyListener.onResult(false,s);
            }
        });
    }
}
