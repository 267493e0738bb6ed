/*
 * Asks the server for the students of a classroom and its desktop groups who have not joined the
 * quick answer, and hands the outcome to a listener. getNoParticipateStu passes the request to the
 * shared PlayerQuickAnswerNetWork instance, and the result comes back through a
 * BaseRequestCallBack. The callback parses the JSON body and turns the "data" string array into a
 * list of long ids. When a listener is given, success, a non-200 code, a parse error and a network
 * failure each end in a single onResult call; with a null listener every outcome is silent.
 */
package com.xh.quickanswertea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswertea.viewmodel.network.PlayerQuickAnswerNetWork;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取未参与抢答的学生列表
 */
public class PlayGetNoParticipateTask {

    private static final String TAG = "GetNoParticipateTask";

    /**
     * noParticipateList is null whenever isSuc is false, and a non-null but possibly empty list
     * when isSuc is true.
     */
    public interface OnGetNoParticipateListener {
        void onResult(boolean isSuc , String msg , List<Long> noParticipateList);
    }

    public static void getNoParticipateStu(String classroomId , List<String> desktopGroupIds , OnGetNoParticipateListener noParticipateListener) {
        PlayerQuickAnswerNetWork.getInstance().getNoParticipate(classroomId, desktopGroupIds, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG , "successCallBack: s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject , "code");
                    // Only code 200 counts as success; any other code, even in a well-formed body,
                    // is passed on as a failure carrying the server's "msg".
                    if(code == 200) {
                        JSONArray dataArray = JSONUtil.getJSONArray(jsonObject , "data");
                        List<String> result = JSONUtil.getStringList(dataArray);
                        List<Long> ids = new ArrayList<>();
                        // A null result from getStringList leaves ids empty, so the listener still
                        // gets a non-null list on success.
                        if(result != null) {
                            for(String id : result) {
                                // Each id is parsed on its own: an entry that is not a valid long
                                // is printed and skipped, so ["101","12a","103"] yields [101, 103]
                                // and the call still succeeds.
                                try {
                                    long idNum = Long.valueOf(id);
                                    ids.add(idNum);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(noParticipateListener != null) {
                            noParticipateListener.onResult(true , "获取成功" , ids);
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject , "msg");
                        if(noParticipateListener != null) {
                            noParticipateListener.onResult(false , msg , null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(noParticipateListener != null) {
                        noParticipateListener.onResult(false , "解析异常" , null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG , "failedCallBack: code = " + code + " msg = " +msg);
                if(noParticipateListener != null) {
                    noParticipateListener.onResult(false , msg , null);
                }
            }
        });
    }

}
