/*
 * Claims a question for a teacher through getQuestion and reports a boolean result with a message
 * to a static listener. A 200 code gives success with a fixed text. Any other code passes the
 * server's msg. Invalid JSON or a transport failure reports false.
 */
package com.xh.questiontea.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 领贴
 */
public class GetQuesNoteTask {

    public interface IGetQuesNoteListener{

        void onResult(boolean isSuccess , String msg);
    }


    /**
     * Each getQuesNote call overwrites this field, and clearAll sets it to null so that pending
     * replies are dropped.
     */
    private static IGetQuesNoteListener mGetQuesNoteListener;


    public static void clearAll(){
        mGetQuesNoteListener=null;
    }

    /**
     * 领贴
     * @param teaId
     * @param classId
     * @param quesId
     * @param listener
     */
    public static void getQuesNote(long teaId,String classId,String quesId, IGetQuesNoteListener listener){
        mGetQuesNoteListener = listener;
        QuesTeaNetWork.getInstance().getQuestion(teaId,classId,quesId, new BaseRequestCallBack<String>(){
            @Override
            public void successCallBack(String s) {
                HLog.d("GetQuesNoteTask", "successCallBack: s = "+ s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Tests for failure first. A missing code does not equal 200 and so counts as
                    // failure.
                    if (JSONUtil.getInt(jsonObject, "code") != 200) {
                        String msg = JSONUtil.getString(jsonObject, "msg");
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(false, msg);
                        }
                    } else {
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(true, "领贴成功");
                        }
                    }
                } catch (JSONException e) {
                    // Logged with Android's Log rather than HLog, and no stack trace is printed;
                    // the listener gets a fixed parse-error message.
                    Log.e("GetQuesNoteTask", "successCallBack: e = "+ e);
                    if (mGetQuesNoteListener != null) {
                        mGetQuesNoteListener.onResult(false, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String msg) {
                HLog.e("GetQuesNoteTask", "failedCallBack: msg = "+ msg +" code = "+ i);
                if (mGetQuesNoteListener != null) {
                    mGetQuesNoteListener.onResult(false, msg);
                }
            }
        });
    }
}
