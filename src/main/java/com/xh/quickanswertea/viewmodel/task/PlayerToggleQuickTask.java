/*
 * Asks the server to pause or resume a running quick answer, identified by its quick id, and
 * reports the resulting pause state to a listener. toggleQuickAnswer sends pauseOrResume through
 * the PlayerQuickAnswerNetWork singleton. On a 200 code the listener gets the state the server
 * returns in "data". On a non-200 code, a parse error or a network failure, it gets back the
 * requested pauseOrResume value unchanged.
 */
package com.xh.quickanswertea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswertea.viewmodel.network.PlayerQuickAnswerNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂停/恢复抢答
 */
public class PlayerToggleQuickTask {

    /**
     * pauseState holds the server's value only when isSuc is true; otherwise it echoes the
     * caller's requested value.
     */
    public interface OnToggleResumePauseQuickListener {
        void onResult(boolean isSuc , int pauseState, String msg);
    }

    public static void toggleQuickAnswer(String quickId , int pauseOrResume , OnToggleResumePauseQuickListener toggleResumePauseQuickListener) {
        PlayerQuickAnswerNetWork.getInstance().toggleResumePause(quickId, pauseOrResume, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("toggleQuickAnswer", "successCallBack: s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject , "code");
                    // Here data is a plain int state, not an object or array; it is read before
                    // the code check but used only on the 200 path.
                    int data = JSONUtil.getInt(jsonObject , "data");
                    if(code==200) {
                        if(toggleResumePauseQuickListener != null) {
                            toggleResumePauseQuickListener.onResult(true , data, "切换成功");
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject , "msg");
                        if(toggleResumePauseQuickListener != null) {
                            // On a server-side error the requested state is echoed back rather
                            // than a current one, so pauseState alone cannot show whether the
                            // toggle took effect; callers must check isSuc.
                            toggleResumePauseQuickListener.onResult(false , pauseOrResume, msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(toggleResumePauseQuickListener != null) {
                        toggleResumePauseQuickListener.onResult(false , pauseOrResume, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e("CloseQuickTask" , "failedCallBack: code = " + code + " msg = " +msg);
                if(toggleResumePauseQuickListener != null) {
                    toggleResumePauseQuickListener.onResult(false , pauseOrResume, msg);
                }
            }
        });
    }

}
