/*
 * Fetches the current survey for a desktop and user and reports it through a static listener.
 * selectSurvey stores the listener and asks SurveyTeaNetWork for the details. The callback accepts
 * the reply only when the code is 200 and a data object is present, and parses it with
 * SurveyUtil.parseSurvey. Every other path, including JSON errors and transport failures, is
 * reported as failure with a null SurveyBean.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.viewmodel.network.SurveyTeaNetWork;
import com.xh.survey.viewmodel.utils.SurveyUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSurveyTask {

    public interface OnSelectSurveyListener{
        void onResult(boolean success,String message,SurveyBean surveyBean);
    }

    /**
     * Holds only the latest listener; clearAll sets it to null, so a reply that arrives afterwards
     * is ignored.
     */
    private static OnSelectSurveyListener mSelectSurveyListener;

    /**
     * 清除所有
     */
    public static void clearAll(){
        mSelectSurveyListener = null;
    }

    public static void selectSurvey(String desktopId,long userId,OnSelectSurveyListener listener){
        mSelectSurveyListener = listener;
        Log.d("GetSurveyTask", "selectSurvey: desktopId = "+desktopId+" userId = "+userId);
        SurveyTeaNetWork.getInstance().selectSurvey(desktopId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("GetSurveyTask", "successCallBack: s = "+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String message;
                    int code = JSONUtil.getInt(jsonObject,"code");
                    if(code == 200){
                        JSONObject object = JSONUtil.getJSONObject(jsonObject,"data");
                        // A 200 reply without a data object still counts as failure, with a fixed
                        // message instead of the server's msg.
                        if(object != null) {
                            SurveyBean surveyBean = SurveyUtil.parseSurvey(object);
                            if(mSelectSurveyListener != null) mSelectSurveyListener.onResult(true,"获取数据成功",surveyBean);
                        }else {
                            message = "获取数据失败";
                            if(mSelectSurveyListener != null) mSelectSurveyListener.onResult(false,message,null);
                        }
                    }else {
                        // For any code other than 200, the server's msg field becomes the message.
                        message = JSONUtil.getString(jsonObject,"msg");
                        if(mSelectSurveyListener != null) mSelectSurveyListener.onResult(false,message,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed JSON reply is reported with a fixed parse-error message instead
                    // of being thrown on.
                    if(mSelectSurveyListener != null) mSelectSurveyListener.onResult(false,"解析异常",null);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                Log.d("GetSurveyTask", "failedCallBack: code = "+i+" msg = "+s);
                // The error code i is logged but not passed on; only the text s reaches the
                // listener.
                if(mSelectSurveyListener != null) mSelectSurveyListener.onResult(false,s,null);
            }
        });
    }
}
