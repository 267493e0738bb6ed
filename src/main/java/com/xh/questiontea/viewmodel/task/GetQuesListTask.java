/*
 * Fetches one page of question notes for a classroom and turns the reply into QuesTeaNote objects
 * along with paging and camera flags. getQuestionList forwards the request to selectQuestionList.
 * A successful transport reply goes to parseQuesNoteList, which calls onFail for a non-200 code or
 * bad JSON and onSuccess otherwise. The listener is a static field that each call replaces and
 * clearAll empties.
 */
package com.xh.questiontea.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.viewmodel.network.QuesTeaNetWork;
import com.xh.questiontea.viewmodel.utils.ParseQuesUtil;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  描述： 请求获取题目列表
 */
public class GetQuesListTask {

    public interface OnGetQuesListener{
        void onSuccess(List<QuesTeaNote> quesNoteList, int pageIndex, int pageCount, boolean canSendNewNote, boolean isOpenClassCam, int openCamQues);
        void onFail(String msg);
    }


    /**
     * Shared across calls, so an earlier page request's reply goes to whichever listener was set
     * last.
     */
    private static OnGetQuesListener mQuesListener;


    public static void clearAll(){
        mQuesListener=null;
    }


    /**
     * 请求题目列表
     * @param userId
     * @param classroomId 课堂id
     * @param pageIndex 分页下标
     * @param paging 是否分页
     * @param type 类型，为1时另作标记一并传递
     * @param listener
     */
    public static void getQuestionList(long userId,String classroomId, int pageIndex, boolean paging, int type,OnGetQuesListener listener) {
        mQuesListener = listener;
        // type is sent twice: once as the boolean type == 1 and once as is. Type 1 gives (true, 1)
        // and type 0 gives (false, 0).
        QuesTeaNetWork.getInstance().selectQuestionList(userId,classroomId, pageIndex,paging,type == 1,type,new BaseRequestCallBack<String>(){
            @Override
            public void successCallBack(String s) {
                HLog.d("GetQuesListTask", "successCallBack: s = "+ s);
                parseQuesNoteList(userId, s);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d("GetQuesListTask", "failedCallBack: msg = "+ msg +" code = "+ code);
                if (mQuesListener != null) {
                    mQuesListener.onFail(msg);
                }
            }
        });
    }

    private static void parseQuesNoteList(long userId,String result){
        List<QuesTeaNote> quesNoteList = new Vector<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A non-200 code ends parsing here, and only the server's msg reaches the listener.
            if (JSONUtil.getInt(jsonObject, "code") != 200) {
                String msg = JSONUtil.getString(jsonObject, "msg");
                if (mQuesListener != null) {
                    mQuesListener.onFail(msg);
                }
                return;
            }
            JSONObject data = JSONUtil.getJSONObject(jsonObject, "data");
            // Defaults used when "data" is absent: an empty list, page 0 of 0, sending not
            // allowed, camera closed and questionTop 0.
            int pageCount = 0, pageIndex = 0,openCamQues = 0;
            boolean isCanSend = false,isOpenClassCam = false;
            if (data != null) {
                JSONArray page = JSONUtil.getJSONArray(data, "page");
                for (int i = 0; i < page.length(); i++) {
                    JSONObject quesNote = page.getJSONObject(i);
                    // Each page element becomes one note through ParseQuesUtil, and the server's
                    // order is kept.
                    QuesTeaNote quesTeaNote = ParseQuesUtil.genQuesTeaNote(quesNote);
                    quesNoteList.add(quesTeaNote);
                }
                pageCount = JSONUtil.getInt(data, "pageCount");
                pageIndex = JSONUtil.getInt(data, "pageIndex");
                // Only the value 1 means the camera is open. Any other value, including a missing
                // key, means closed.
                isOpenClassCam = JSONUtil.getInt(data, "isOpen") == 1;
                // The flag is inverted: isNotSendNewNote 0 gives canSendNewNote true, and 1 gives
                // false.
                isCanSend = JSONUtil.getInt(data, "isNotSendNewNote") == 0;
                // The server's questionTop is passed to the listener as openCamQues.
                openCamQues = JSONUtil.getInt(data, "questionTop");
            }
            if (mQuesListener != null) {
                mQuesListener.onSuccess(quesNoteList, pageIndex, pageCount,isCanSend,isOpenClassCam,openCamQues);
            }
        } catch (JSONException e) {
            // A JSONException anywhere, even in a later page element, discards the notes already
            // parsed and reports onFail with a fixed parse-error message.
            e.printStackTrace();
            HLog.e("GetQuesListTask", "parseQuesNoteList: e = "+ e);
            if (mQuesListener != null) {
                mQuesListener.onFail("解析异常");
            }
        }
    }
}
