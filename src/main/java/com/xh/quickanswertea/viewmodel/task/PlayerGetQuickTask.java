/*
 * Fetches the current quick answer for a classroom and its desktops from the server and returns it
 * as a parsed QuickAnswer. getQuickAnswer sends the request through the PlayerQuickAnswerNetWork
 * singleton. On a 200 code the callback hands the "data" array to QuickAnswerUtil.parseQuick and
 * passes the result on. Every other outcome reports failure with a null answer. The entry and
 * success logs go to android.util.Log, while the failure log goes to HLog.
 */
package com.xh.quickanswertea.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.viewmodel.network.PlayerQuickAnswerNetWork;
import com.xh.quickanswertea.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务端拉取抢答
 */
public class PlayerGetQuickTask {

    private static final String TAG = "PlayerGetQuickTask";

    /**
     * answer is null on every failure path; on success it is whatever parseQuick returned for the
     * data array.
     */
    public interface OnGetQuickListener {
        void onResult(boolean isSuc , String msg , QuickAnswer answer);
    }

    public static void getQuickAnswer(String classroomId , List<String> desktopIds , OnGetQuickListener getQuickListener) {
        Log.d(TAG , "getQuickAnswer: ");
        PlayerQuickAnswerNetWork.getInstance().getQuickAnswer(classroomId, desktopIds, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d(TAG, "successCallBack: s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject , "code");
                    // Non-200 codes surface the server's "msg" in place of any data.
                    if(code==200) {
                        JSONArray dataArray = JSONUtil.getJSONArray(jsonObject , "data");
                        // Here data is a bare array, and no quick id is set on the result
                        // afterwards; the QuickAnswer holds only what parseQuick builds from the
                        // array.
                        QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataArray);
                        if(getQuickListener != null) {
                            getQuickListener.onResult(true , "获取成功" , quickAnswer);
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject , "msg");
                        if(getQuickListener != null) {
                            getQuickListener.onResult(false , msg , null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(getQuickListener != null) {
                        getQuickListener.onResult(false , "解析异常" , null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG , "failedCallBack: code = " + code + " msg = " +msg);
                if(getQuickListener != null) {
                    getQuickListener.onResult(false , msg , null);
                }
            }
        });
    }

}
