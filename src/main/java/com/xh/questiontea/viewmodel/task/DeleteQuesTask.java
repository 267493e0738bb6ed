/*
 * Asks the server to delete one question in a classroom through QuesTeaNetWork and reports the
 * outcome to a listener held in a static field. A reply counts as success only when its JSON
 * "code" is 200; in every other case the reply's "msg" is passed on instead of the default text. A
 * transport failure passes the network layer's message. clearAll drops the listener, so replies
 * that arrive later are ignored.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 删除题目
 */
public class DeleteQuesTask {

    public interface OnDeleteResultListener{

        void onDeleteResult(boolean isSuccess,String msg);
    }


    /**
     * Shared by every call. A second deleteQuesNote made before the first reply arrives replaces
     * it, so both replies reach the newest listener.
     */
    private static OnDeleteResultListener mDeleteResultListener;


    public static void clearAll(){
        mDeleteResultListener=null;
    }


    /**
     * 删除题目
     * @param classroomId
     * @param quesId
     */
    public static void deleteQuesNote(String classroomId,String quesId, OnDeleteResultListener deleteResultListener){
        // Stored before the request because the callbacks read the static field, not the
        // parameter. Calling clearAll between the request and the reply therefore silences that
        // reply.
        mDeleteResultListener=deleteResultListener;
        QuesTeaNetWork.getInstance().deleteQuesNote(classroomId, quesId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("DeleteQuesTask", "successCallBack: s = "+ s);
                try {
                    String msg = "删除成功";
                    boolean isSuccess = false;
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-200 code, such as 500, keeps isSuccess false and replaces
                    // the default success text with the server's msg.
                    if (JSONUtil.getInt(jsonObject, "code") == 200) {
                        isSuccess = true;
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mDeleteResultListener != null) {
                        mDeleteResultListener.onDeleteResult(isSuccess, msg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as a failure with a fixed
                    // parse-error message.
                    if (mDeleteResultListener != null) {
                        mDeleteResultListener.onDeleteResult(false, "解析异常");
                    }
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HLog.e("DeleteQuesTask", "failedCallBack: code = "+ i +" msg = "+ s);
                if (mDeleteResultListener != null) {
                    mDeleteResultListener.onDeleteResult(false, s);
                }
            }
        });
    }
}
