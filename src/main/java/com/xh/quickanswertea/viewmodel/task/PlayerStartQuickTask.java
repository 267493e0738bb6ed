/*
 * Creates a quick answer on the server from a user id, classroom, desktop list, grade id and
 * background image, and returns the new QuickAnswer to a listener. On a 200 code the callback
 * reads the "data" object and parses its "answerList" array with QuickAnswerUtil.parseQuick. It
 * then stamps the result with "parentAnswerId" as its quick id. After notifying the listener, it
 * sends an "action_create_callback_suc" message through ContextMessage with a ScreenshotBean
 * holding that id. The failure paths never send that message.
 */
package com.xh.quickanswertea.viewmodel.task;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.viewmodel.network.PlayerQuickAnswerNetWork;
import com.xh.quickanswertea.viewmodel.utils.QuickAnswerUtil;

import frame.utils.JSONUtil;
import frame.utils.PLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建抢答任务
 */
public class PlayerStartQuickTask {
    private static final String TAG = "PlayerStartQuickTask";

    /**
     * answer is null whenever isSuc is false.
     */
    public interface OnStartQuickListener {
        void onResult(boolean isSuc , String msg , QuickAnswer answer);
    }

    public static void startQuickAnswer(long userId , String classroomId , String backgroundImg ,
                                        List<String> desktopIds , String gradeId , OnStartQuickListener startQuickListener) {
        // Logs the request inputs except gradeId before sending.
        HLog.d(TAG, "startQuickAnswer: userId = " + userId + " classroomId = " + classroomId + " desktopIds = " + desktopIds + " backgroundImg:"+backgroundImg);
        PlayerQuickAnswerNetWork.getInstance().startQuickAnswer(userId, classroomId, backgroundImg, desktopIds, gradeId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d(TAG, "successCallBack: s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject , "code");
                    if(code == 200) {
                        // The success payload is nested: data is an object holding both the answer
                        // list and the parent answer id, not a bare array.
                        JSONObject object = JSONUtil.getJSONObject(jsonObject , "data");
                        JSONArray dataArray = JSONUtil.getJSONArray(object , "answerList");
                        String quickId = JSONUtil.getString(object , "parentAnswerId");
                        PLog.d(TAG, "successCallBack: dataArray = " + dataArray);
                        QuickAnswer quickAnswer = QuickAnswerUtil.parseQuick(dataArray);
                        // The quick id comes from parentAnswerId, not from the parsed list, so it
                        // has to be set before the listener and the broadcast bean read
                        // getQuickId().
                        quickAnswer.setQuickId(quickId);

                        // The listener runs before the broadcast, so it sees the new answer first;
                        // only JSONException is caught, so a listener that throws would keep the
                        // broadcast from being sent.
                        if(startQuickListener != null) {
                            startQuickListener.onResult(true , "创建成功" , quickAnswer);
                        }

                        // The bean carries the new quick id with type 0 and is sent only on this
                        // success path.
                        ScreenshotBean bean = new ScreenshotBean();
                        bean.setId(quickAnswer.getQuickId());
                        bean.setType(0);
                        ContextMessage.sendMsg("action_create_callback_suc",bean);
                    } else {
                        String msg = JSONUtil.getString(jsonObject , "msg");
                        if(startQuickListener != null) {
                            startQuickListener.onResult(false , msg , null);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(startQuickListener != null) {
                        startQuickListener.onResult(false , "解析异常" , null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e(TAG , "failedCallBack: code = " + code + " msg = " +msg);
                if(startQuickListener != null) {
                    startQuickListener.onResult(false , msg , null);
                }
            }
        });
    }

}
