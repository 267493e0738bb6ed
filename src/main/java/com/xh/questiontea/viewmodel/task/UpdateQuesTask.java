/*
 * Pushes a teacher's question-board settings for a classroom, namely the open flag, the busy flag
 * and questionTop, through updateConfigInfo. It reports success and a message to a static
 * listener. A 200 code gives success with an empty message. Any other code passes the server's
 * msg, while bad JSON and transport failures report false.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 更新互动老师 的 题贴 配置表
 */
public class UpdateQuesTask {

    public interface OnUpdateResultListener{
        void onUpdateResult(boolean isSuccess,String msg);
    }

    /**
     * Replaced on every updateConfig call, so the reply to an earlier update goes to the latest
     * listener, or to none after clearAll.
     */
    private static OnUpdateResultListener mUpdateResultListener;


    public static void clearAll(){
        mUpdateResultListener=null;
    }


    /**
     * 更新配置
     * @param userId 教师id
     * @param classId 课堂id
     * @param questionFlag 标记 题贴是否开启
     * @param busyFlag 标记 题贴是否在忙
     * @param questionTop 标记 正在开启拍照状态
     * @param listener
     */
    public static void updateConfig(long userId, String classId,boolean questionFlag,boolean busyFlag,int questionTop,OnUpdateResultListener listener){
        mUpdateResultListener=listener;
        // Both flags and questionTop are forwarded exactly as the caller passed them.
        QuesTeaNetWork.getInstance().updateConfigInfo(userId, classId,questionFlag,busyFlag,questionTop, new BaseRequestCallBack<String>(){
            @Override
            public void successCallBack(String s) {
                HLog.d("UpdateQuesTask", "successCallBack: s = "+ s);
                try {
                    // The message stays empty on success, unlike the sibling tasks that pass a
                    // fixed success text, so a listener that shows msg displays nothing.
                    String msg = "";
                    boolean isSuccess = false;
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtil.getInt(jsonObject, "code") == 200) {
                        isSuccess = true;
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mUpdateResultListener != null) {
                        mUpdateResultListener.onUpdateResult(isSuccess, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mUpdateResultListener != null) {
                        // A reply that is not valid JSON counts as a failure with a fixed
                        // parse-error message.
                        mUpdateResultListener.onUpdateResult(false, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("UpdateQuesTask", "failedCallBack: code = "+ i +" msg = "+ s);
                if (mUpdateResultListener != null) {
                    // The network layer's error text is passed on unchanged, and the numeric code
                    // is only logged.
                    mUpdateResultListener.onUpdateResult(false,s);
                }
            }
        });
    }
}
