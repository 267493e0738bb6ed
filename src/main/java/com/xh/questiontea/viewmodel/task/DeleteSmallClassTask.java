/*
 * Removes one recorded micro-lesson from a question by sending the server the full list that
 * remains, not a single delete command. deleteSmallClass rebuilds a JSON array of {time, url}
 * objects from the note's list without the target and posts it with updateSmallClassUrl. On a 200
 * reply it removes the target from the local list, then notifies the listener. The listener lives
 * in a static field that every call shares, and clearAll empties it.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 删除录微课
 */
public class DeleteSmallClassTask {

    public interface OnUpdateResultListener{
        void onResult(boolean isSuccess, String msg, QuesTeaNote quesTeaNote);
    }


    /**
     * Replaced on every call, so replies from an earlier pending call are delivered to the latest
     * listener.
     */
    private static OnUpdateResultListener mResultListener;


    /**
     * 请求删除录微课
     * @param quesTeaNote
     * @param deleteSmallClass
     * @param listener
     */
    public static void deleteSmallClass(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass deleteSmallClass, OnUpdateResultListener listener){
        mResultListener = listener;
        List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
        // Stays null when the note has no list, and the request is then sent with a null payload.
        String paintJsonStr = null;
        if (smallClassList != null) {
            JSONArray jsonArray = new JSONArray();
            // 剔除待删除的那一个
            for (QuesTeaNote.SmallClass smallClass:smallClassList){
                // Reference comparison: only the exact instance passed in is skipped, and an entry
                // with the same values that is a different object is kept. For example, [A, B, C]
                // with B passed yields an array holding A and C, in list order.
                if (smallClass != deleteSmallClass){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("time",smallClass.getTime());
                        jsonObject.put("url",smallClass.getFileUrl());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                }
            }
            paintJsonStr = jsonArray.toString();
        }
        // The remaining list is captured before the request. If the note's list changes before the
        // reply, the server still receives this snapshot.
        QuesTeaNetWork.getInstance().updateSmallClassUrl(quesTeaNote.getQuesId(), paintJsonStr, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                HLog.d("DeleteSmallClassTask", "successCallBack: s = " + s);
                try {
                    String msg = "删除录微课成功";
                    boolean isSuccess = false;
                    JSONObject jsonObject = new JSONObject(s);
                    if (JSONUtil.getInt(jsonObject, "code") == 200) {
                        isSuccess = true;
                    } else {
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mResultListener != null) {
                        // The local list is trimmed once a reply reports success, only while a listener is
                        // set, and before the listener runs. The listener therefore sees the
                        // updated note.
                        List<QuesTeaNote.SmallClass> currentSmallClassList = quesTeaNote.getSmallClassList();
                        // The list is read again at reply time and nothing changes unless the
                        // server reported success. remove(Object) matches with equals, unlike the
                        // reference check used when building the array.
                        if (isSuccess && currentSmallClassList != null) {
                            currentSmallClassList.remove(deleteSmallClass);
                        }
                        mResultListener.onResult(isSuccess, msg, quesTeaNote);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mResultListener != null) {
                        // A parse failure still hands back the note, whose list is left unchanged.
                        mResultListener.onResult(false, "解析异常", quesTeaNote);
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String msg) {
                // Failures are logged under the UpdateSmallClassTask tag, while successes are
                // logged under DeleteSmallClassTask.
                HLog.e("UpdateSmallClassTask", "failedCallBack: "+ " msg = "+ msg);
                if (mResultListener != null) {
                    mResultListener.onResult(false,msg, quesTeaNote);
                }
            }
        });
    }


    public static void clearAll(){
        mResultListener=null;
    }
}
