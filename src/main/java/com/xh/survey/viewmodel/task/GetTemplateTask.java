/*
 * Loads the user's templates, turns each JSON entry into a TemplateBean and returns them newest
 * first. getTemplateList stores a static listener and calls SurveyTeaNetWork.selectTemplateList.
 * On code 200, each element of the data array is parsed by ParseTemplateUtil.parseTemplateBean,
 * tagged with its index in the server reply, and reordered by orderTemplateByTime before the
 * listener gets the list. Other codes, JSON errors and transport failures reach the listener as
 * failure with a null list.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.survey.data.bean.TemplateBean;
import com.xh.survey.viewmodel.network.SurveyTeaNetWork;
import com.xh.survey.viewmodel.utils.ParseTemplateUtil;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTemplateTask {

    public interface OnGetTemplateListener{
        void onResult(boolean success,String message,List<TemplateBean> templateList);
    }

    /**
     * Kept in a static field, so a later getTemplateList call or clearAll changes which listener
     * the pending callback will notify.
     */
    private static OnGetTemplateListener mGetTemplateListener;

    /**
     * 清除所有对象
     */
    public static void clearAll(){
        mGetTemplateListener = null;
    }

    /**
     * 获取模板数据列表
     * @param userId
     * @param listener
     */
    public static void getTemplateList(long userId,OnGetTemplateListener listener){
        mGetTemplateListener = listener;
        SurveyTeaNetWork.getInstance().selectTemplateList(userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("GetTemplateTask", "successCallBack: s = "+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject,"code");
                    // msg is read before the code check, so it goes to the listener on success as
                    // well as on failure.
                    String msg = JSONUtil.getString(jsonObject,"msg");
                    if(code == 200){
                        JSONArray array = JSONUtil.getJSONArray(jsonObject,"data");
                        // If data is missing, the listener still gets success, with this empty
                        // list rather than null.
                        List<TemplateBean> templateList = new ArrayList<>();
                        if(array != null){
                            int length = array.length();
                            for(int i=0;i<length;i++){
                                JSONObject object = array.getJSONObject(i);
                                // null is passed as the second argument, and the userId captured
                                // from the outer call is handed to each parsed template.
                                TemplateBean temp = ParseTemplateUtil.parseTemplateBean(object,null,userId);
                                // The position is the entry's index in the server's order and is
                                // set before sorting, so sorting does not change it.
                                temp.setPosition(i);
                                templateList.add(temp);
                            }
                            templateList = orderTemplateByTime(templateList);
                        }
                        if(mGetTemplateListener != null) mGetTemplateListener.onResult(true,msg,templateList);
                    }else {
                        if(mGetTemplateListener != null) mGetTemplateListener.onResult(false,msg,null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mGetTemplateListener != null) mGetTemplateListener.onResult(false,"解析异常",null);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                Log.d("GetTemplateTask", "failedCallBack: code = "+i+" msg = "+s);
                if(mGetTemplateListener != null) mGetTemplateListener.onResult(false,s,null);
            }
        });
    }

    /**
     * 根据模板更新的时间进行排序
     * @param list
     * @return
     */
    private static List<TemplateBean> orderTemplateByTime(List<TemplateBean> list){
        // Sorts by getLastTime, largest first, by repeatedly taking the largest of the remaining
        // entries and removing it from the input. Ties keep the earlier entry, because only a
        // strictly larger time replaces the candidate. For example, times 5, 9, 9, 1 give the
        // first 9, then the second 9, then 5, then 1. The input list is used up, so callers must
        // use the returned list.
        List<TemplateBean> newList = new ArrayList<>();
        int size = list.size();
        for(int i=0;i<size;i++){
            TemplateBean temp = list.get(0);
            for (int j=0;j<list.size();j++){
                TemplateBean templateBean = list.get(j);
                if(temp.getLastTime() < templateBean.getLastTime()){
                    temp = templateBean;
                }
            }
            newList.add(temp);
            list.remove(temp);
        }
        for (int i=0;i<newList.size();i++){
            Log.d("GetTemplateTask", "orderTemplateByTime: i = "+newList.get(i));
        }
        return newList;
    }
}
