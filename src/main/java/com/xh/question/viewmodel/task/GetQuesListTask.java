/*
 * Loads one page of question notes for a class and returns the notes together with paging and
 * configuration values. getQuestionList stores the listener statically and sends the request
 * through QuesTeaNetWork. The reply body goes to parseQuesNoteList, which checks "code", turns
 * each entry of data.page into a QuesTeaNote with ParseQuesUtil, and reads pageCount, pageIndex,
 * isOpen and questionTop. Non-200 codes, transport failures and JSON errors all end in onFail, and
 * clearAll drops the listener.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.data.bean.QuesTeaNote;
import com.xh.question.viewmodel.network.QuesTeaNetWork;
import com.xh.question.viewmodel.utils.ParseQuesUtil;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 获取问题列表的任务
 */
public class GetQuesListTask {

    /**
     * Replaced on each call, so only the latest caller hears replies, including replies to earlier
     * requests.
     */
    private static OnGetQuesListener mQuesListener;

    public interface OnGetQuesListener {
        void onSuccess(List<QuesTeaNote> quesTeaNoteList,
                       int pageIndex, int pageCount,
                       boolean isOpen, int bottomIndex);

        void onFail(String errMsg);
    }

    /**
     * Clear static parameter
     */
    public static void clearAll() {
        mQuesListener = null;
    }

    /**
     * 加载问题列表
     *
     * @param onGetQuesListener 回调
     */
    public static void getQuestionList(final long userId, String classId, int page, boolean isEvent, int sign, OnGetQuesListener onGetQuesListener) {
        mQuesListener = onGetQuesListener;
        // sign is passed twice: once as a flag, true when it equals 1, and once as the number
        // itself.
        QuesTeaNetWork.getInstance().selectQuestionList(userId, classId, page, isEvent, sign == 1, sign, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("GetQuesListTask", "successCallBack: s = " + s);
                parseQuesNoteList(userId, s);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                Log.d("GetQuesListTask", "failedCallBack: msg = " + msg + " code = " + code);
                if (mQuesListener != null) {
                    mQuesListener.onFail(msg);
                }
            }
        });
    }

    private static void parseQuesNoteList(final long userId, String s) {
        List<QuesTeaNote> quesTeaNoteList = new Vector<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = JSONUtil.getInt(jsonObject, "code");
            int pageIndex = 0, pageCount = 0, bottomIndex = 0;
            boolean isOpen = false;
            // Any code other than 200 stops here with the server's "msg"; no notes are parsed.
            if (code != 200) {
                String errMsg = JSONUtil.getString(jsonObject, "msg");
                if (mQuesListener != null) {
                    mQuesListener.onFail(errMsg);
                }
                return;
            } else {
                JSONObject dataObject = JSONUtil.getJSONObject(jsonObject, "data");
                // Without a data object the call still succeeds, with an empty list, all three
                // indexes 0 and isOpen false.
                if (dataObject != null) {
                    JSONArray jsonArray = JSONUtil.getJSONArray(dataObject, "page");
                    // Any entry that is not an object throws JSONException, which discards the
                    // whole page and reports a parse failure instead.
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        QuesTeaNote quesTeaNote = ParseQuesUtil.genQuesTeaNote(object);
                        quesTeaNoteList.add(quesTeaNote);
                    }

                    pageCount = JSONUtil.getInt(dataObject, "pageCount");
                    pageIndex = JSONUtil.getInt(dataObject, "pageIndex");
                    // isOpen is true only when the field equals 1, and the value of questionTop is
                    // returned as bottomIndex.
                    isOpen = JSONUtil.getInt(dataObject, "isOpen") == 1;
                    bottomIndex = JSONUtil.getInt(dataObject, "questionTop");
                }
                if (mQuesListener != null) {
                    mQuesListener.onSuccess(quesTeaNoteList, pageIndex, pageCount, isOpen, bottomIndex);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("GetQuesListTask", "parseQuesNoteList: e = " + e);
            // On a parse error the caller sees a fixed message rather than the exception text,
            // which goes only to the log.
            if (mQuesListener != null) {
                mQuesListener.onFail("解析异常");
            }
        }
    }
}
