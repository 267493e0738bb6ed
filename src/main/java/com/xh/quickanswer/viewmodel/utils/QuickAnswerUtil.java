/*
 * Converts quick-answer sessions and their answer messages between JSON and QuickAnswer beans in
 * both directions, and merges answers that arrive one at a time into an existing session.
 * parseQuick builds each answer with parseAnswerMsg and then sorts the answers by index; genQuick
 * and genAnswerMsg write the same field names back out. addAnswerMsgOrUpdate relies on that
 * ascending order. It appends only an answer whose index follows the last one, and on seeing a gap
 * it asks QuickAnswerViewModel to fetch the whole session again instead.
 */
package com.xh.quickanswer.viewmodel.utils;

import android.util.Log;

import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.utils.JSONUtil;
import frame.utils.PLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class QuickAnswerUtil {

    /**
     * 解析 quickAnswerJson
     * @param quickJson 包含 id、classroomId、desktopId、userId、participation（已参加人数）、
     *                  oldParticipation（上次已参加人数）、status、answerMsgs
     */
    public static QuickAnswer parseQuick(JSONObject quickJson) throws JSONException {
        QuickAnswer quickAnswer = new QuickAnswer();
        quickAnswer.setQuickAnswerId(JSONUtil.getString(quickJson, "id"));
        quickAnswer.setClassroomId(JSONUtil.getString(quickJson, "classroomId"));
        quickAnswer.setDesktopId(JSONUtil.getString(quickJson, "desktopId"));
        quickAnswer.setUserId(JSONUtil.getLong(quickJson, "userId"));
        quickAnswer.setBeforeCount(JSONUtil.getInt(quickJson, "oldParticipation"));
        quickAnswer.setCount(JSONUtil.getInt(quickJson, "participation"));
        quickAnswer.setStatus(JSONUtil.getInt(quickJson, "status"));
        // pageStatus is not read from the JSON: every parsed session gets 2, and genQuick does not
        // write it back.
        quickAnswer.setPageStatus(2);

        List<QuickAnswer.AnswerMsg> answerMsgList = new ArrayList<>();
        JSONArray answerMsgsJson = JSONUtil.getJSONArray(quickJson, "answerMsgs");
        // When getJSONArray returns null, the session still gets the empty list created above
        // rather than null, so later code can append to it.
        if (answerMsgsJson != null) {
            for(int i = 0, len = answerMsgsJson.length(); i < len; i++){
                JSONObject answerMsgJson = answerMsgsJson.getJSONObject(i);
                QuickAnswer.AnswerMsg answerMsg = QuickAnswerUtil.parseAnswerMsg(answerMsgJson);
                answerMsgList.add(answerMsg);
            }
            // 重新按照 answerMsg.index从小到大进行排序
            answerMsgList = orderOptionByIndex(answerMsgList);
        }
        quickAnswer.setAnswerMsgList(answerMsgList);
        return quickAnswer;
    }

    /**
     * 生成一个 quickJson
     * @param quickAnswer
     * @return
     * @throws JSONException
     */
    public static JSONObject genQuick(QuickAnswer quickAnswer) throws JSONException {
        JSONObject quickJson = new JSONObject();

        quickJson.put("id", quickAnswer.getQuickAnswerId());
        quickJson.put("classroomId", quickAnswer.getClassroomId());
        quickJson.put("desktopId", quickAnswer.getDesktopId());
        quickJson.put("userId", quickAnswer.getUserId());
        quickJson.put("participation", quickAnswer.getCount());
        quickJson.put("oldParticipation", quickAnswer.getBeforeCount());
        quickJson.put("status", quickAnswer.getStatus());
        List<QuickAnswer.AnswerMsg> answerMsgsList = quickAnswer.getAnswerMsgList();
        // A null answer list leaves answerMsgs out of the output, while an empty list writes an
        // empty array.
        if (answerMsgsList != null) {
            JSONArray answerMsgsJson = new JSONArray();
            for (QuickAnswer.AnswerMsg item :
                    answerMsgsList) {
                JSONObject answerMsgJson = genAnswerMsg(item);
                answerMsgsJson.put(answerMsgJson);
            }
            quickJson.put("answerMsgs", answerMsgsJson);
        }
        quickJson.put("id", quickAnswer.getQuickAnswerId());
        quickJson.put("classroomId", quickAnswer.getClassroomId());
        quickJson.put("userId", quickAnswer.getUserId());
        return quickJson;
    }

    /**
     * 解析 answerMsgJson
     * @param answerMsgJson 包含 index、userId、userName、answerTime、msg
     */
    public static QuickAnswer.AnswerMsg parseAnswerMsg(JSONObject answerMsgJson) throws JSONException {
        QuickAnswer.AnswerMsg answerMsg = new QuickAnswer.AnswerMsg();
        answerMsg.setIndex(JSONUtil.getInt(answerMsgJson, "index"));
        answerMsg.setUserId(JSONUtil.getLong(answerMsgJson, "userId"));
        answerMsg.setUserName(JSONUtil.getString(answerMsgJson, "userName"));
        answerMsg.setAnswerTime(JSONUtil.getLong(answerMsgJson, "answerTime"));
        answerMsg.setMsg(JSONUtil.getString(answerMsgJson, "msg"));
        return answerMsg;
    }

    /**
     * 生成一个 answerMsgJson
     * @param answerMsg
     * @return
     * @throws JSONException
     */
    public static JSONObject genAnswerMsg(QuickAnswer.AnswerMsg answerMsg) throws JSONException {
        JSONObject answerMsgJson = new JSONObject();
        answerMsgJson.put("index", answerMsg.getIndex());
        answerMsgJson.put("userId", answerMsg.getUserId());
        answerMsgJson.put("userName", answerMsg.getUserName());
        answerMsgJson.put("answerTime", answerMsg.getAnswerTime());
        answerMsgJson.put("msg", answerMsg.getMsg());
        return answerMsgJson;
    }

    /**
     * 按照index从小到大排序，选择排序算法
     * @param list
     * @return
     */
    private static List<QuickAnswer.AnswerMsg> orderOptionByIndex(final List<QuickAnswer.AnswerMsg> list) {
        // Selection sort: each pass scans what remains for the smallest index, with the earliest
        // entry winning ties, moves it to sortList and removes it from the input. For indexes 3,
        // 1, 2 the passes pick 1, then 2, then 3, leaving the input empty. The cost grows with the
        // square of the list size.
        List<QuickAnswer.AnswerMsg> sortList = new ArrayList<>();
        int length = list.size();
        for (int i = 0; i < length; i++) {
            QuickAnswer.AnswerMsg minAnswerMsg = list.get(0);
            for (int j = 0; j < list.size(); j++) {
                QuickAnswer.AnswerMsg answerMsg = list.get(j);
                if (minAnswerMsg.getIndex() > answerMsg.getIndex()) {
                    minAnswerMsg = answerMsg;
                }
            }
            sortList.add(minAnswerMsg);
            list.remove(minAnswerMsg);
        }
        return sortList;
    }


    /**
     * 添加或更新一条 answerMsg
     * @param quickAnswer
     * @param answerMsg
     * @return true 表示已单条添加，false 表示未添加
     */
    public static boolean addAnswerMsgOrUpdate(QuickAnswer quickAnswer, QuickAnswer.AnswerMsg answerMsg) {
        Log.d("QuickAnswerUtil", "addAnswerMsgOrUpdate: answerMsg = " + answerMsg);
        List<QuickAnswer.AnswerMsg> answerMsgList = quickAnswer.getAnswerMsgList();
        if (answerMsgList == null) {
            answerMsgList = new ArrayList<QuickAnswer.AnswerMsg>();
            quickAnswer.setAnswerMsgList(answerMsgList);
        }

        QuickAnswer.AnswerMsg endAnswerMsg = null;
        // The new answer is appended only when the list is empty or its index is exactly one more
        // than the last entry's. With a last index of 4, index 5 is appended, 7 triggers a full
        // refetch, and 4 or 2 is dropped.
        if (answerMsgList.size() > 0) {
            endAnswerMsg = answerMsgList.get(answerMsgList.size() - 1);
        }

        // 验证 index
        if (!(endAnswerMsg != null && answerMsg.getIndex() - 1 != endAnswerMsg.getIndex()) ) {
            // 后面一条数据和前面一条数据 在索引上要相差1
            answerMsgList.add(answerMsg);
            // The count follows the list size, not the incoming index, so if an empty list accepts
            // an answer with index 3, the count is still set to 1.
            quickAnswer.setCount(answerMsgList.size());
            return true;
        } else {
            // 错位情况下 判断是否需要全量更新
            if (answerMsg.getIndex() > endAnswerMsg.getIndex()) {
                PLog.d("QuickAnswerUtil", "addAnswerMsgOrUpdate: 开始获取整体消息数据，本次消息错位了");
                // answerMsg 的 index比前一项的index大
                // 数据错位了，需要更新
                QuickAnswerViewModel.getInstance().getQuick(quickAnswer);
                return false;
            }
        }
        // Reached when the index is not above the last one, meaning a repeated or older answer,
        // which is ignored.
        return false;
    }
}
