/*
 * Removes one micro-lesson (SmallClass) from a question note by sending the server the whole list
 * that remains, not a delete of one item. deleteSmallClass rebuilds that list as a JSON array of
 * time and url objects, skipping the entry being deleted, and passes it to updateSmallClassUrl
 * with the question id. The entry is also removed from the note's local list only when the server
 * answers with code 200; the listener then receives the outcome and the note. The listener lives
 * in a static field that clearAll empties.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.viewmodel.network.QuesTeaNetWork;

import frame.utils.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 删除微课Task
 */
public class DeleteSmallClassTask {

    private static OnUpdateResultListener mResultListener;

    public interface OnUpdateResultListener {
        void onResult(boolean isSuccess, String errorMsg, QuesTeaNote quesTeaNote);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mResultListener = null;
    }

    /**
     * 删除微课
     *
     * @param quesTeaNote        所删除微课所在的问题
     * @param deletedSmallClass  要删除的微课
     * @param updateResultListener delete result
     */
    public static void deleteSmallClass(QuesTeaNote quesTeaNote, QuesTeaNote.SmallClass deletedSmallClass, OnUpdateResultListener updateResultListener) {
        // Replacing the static listener means an earlier call that is still pending reports to
        // this newer listener.
        mResultListener = updateResultListener;

        List<QuesTeaNote.SmallClass> oldList = quesTeaNote.getSmallClassList();
        // Stays null when the note has no list, and null is then passed on as the list; an empty
        // list instead yields the string "[]".
        String smallClassUrlStr = null;
        if (oldList != null) {
            JSONArray smallClassArray = new JSONArray();
            for (QuesTeaNote.SmallClass smallClass : oldList) {

                // 将删除的微课过滤掉
                if (smallClass == deletedSmallClass) {
                    continue;
                }

                JSONObject object = new JSONObject();
                // A put failure is only logged, and the object is still added, possibly without
                // that key.
                try {
                    object.put("time", smallClass.getTime());
                    object.put("url", smallClass.getFileUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                smallClassArray.put(object);
            }
            smallClassUrlStr = smallClassArray.toString();
        }
        QuesTeaNetWork.getInstance().updateSmallClassUrl(quesTeaNote.getQuesId(), smallClassUrlStr, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");

                    boolean isSuccess;
                    String msg;

                    if (code == 200) {
                        isSuccess = true;
                        msg = "删除录微课成功";
                    } else {
                        isSuccess = false;
                        msg = JSONUtil.getString(jsonObject, "msg");
                    }
                    // If the listener has been cleared, the local list is left untouched even when
                    // the server reports success.
                    if (mResultListener != null) {
                        // The local list is trimmed only once a successful reply arrives. remove() matches by
                        // equals, unlike the reference check above.
                        List<QuesTeaNote.SmallClass> smallClassList = quesTeaNote.getSmallClassList();
                        if (isSuccess && smallClassList != null) {
                            smallClassList.remove(deletedSmallClass);
                        }
                        mResultListener.onResult(isSuccess, msg, quesTeaNote);
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the local list unchanged and reports a fixed
                    // parse-error message together with the note.
                    e.printStackTrace();
                    if (mResultListener != null) {
                        mResultListener.onResult(false, "解析异常", quesTeaNote);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                Log.d("UpdateSmallClassTask", "failedCallBack: updateSmallClass");
                if (mResultListener != null) {
                    mResultListener.onResult(false, msg, quesTeaNote);
                }
            }
        });
    }
}
