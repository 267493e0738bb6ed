/*
 * Asks the server to close the quick answer for a user id, classroom and set of desktops, and
 * reports only success or failure to a listener. closeQuickAnswer passes the request to the shared
 * PlayerQuickAnswerNetWork instance. Its callback reads the "code" of the JSON body and treats 200
 * as closed. Any other code, an unparsable body or a network failure is reported as a failure with
 * a message.
 */
package com.xh.quickanswertea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.quickanswertea.viewmodel.network.PlayerQuickAnswerNetWork;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关闭抢答
 */
public class PlayerCloseQuickTask {

    /**
     * No data comes back with the result: a successful close carries only a fixed message.
     */
    public interface OnCloseQuickListener {
        void onResult(boolean isSuc , String msg);
    }

    public static void closeQuickAnswer(long userId , String classroomId , List<String> desktopIds , OnCloseQuickListener closeQuickListener) {
        PlayerQuickAnswerNetWork.getInstance().closeQuickAnswer(userId, classroomId, desktopIds, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("CloseQuickTask", "successCallBack: s = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject , "code");
                    // The body's data field is never read; a 200 code alone is taken to mean the
                    // close worked.
                    if(code==200) {
                        if(closeQuickListener != null) {
                            closeQuickListener.onResult(true , "关闭成功");
                        }
                    } else {
                        String msg = JSONUtil.getString(jsonObject , "msg");
                        if(closeQuickListener != null) {
                            closeQuickListener.onResult(false , msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(closeQuickListener != null) {
                        closeQuickListener.onResult(false , "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.e("CloseQuickTask" , "failedCallBack: code = " + code + " msg = " +msg);
                if(closeQuickListener != null) {
                    closeQuickListener.onResult(false , msg);
                }
            }
        });
    }

}
