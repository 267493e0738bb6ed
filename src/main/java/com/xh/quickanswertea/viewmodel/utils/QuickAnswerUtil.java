/*
 * Converts between org.json data and the quick-answer beans, and keeps each sub-answer's message
 * list in contiguous index order as messages arrive. parseQuick builds a QuickAnswer from a server
 * array, parsing each item's messages with parseAnswerMsg and sorting them by index. At runtime
 * addAnswerMsgOrUpdate appends a message only when its index is exactly one past the last stored
 * one. A message that arrives ahead of a gap is parked in the caller's wait map, and a full reload
 * is requested through the QuickAnswerViewModel singleton. mergeAnswerMsg later pulls parked
 * messages back in, in consecutive order, using findAnswerMsgByIndex.
 */
package com.xh.quickanswertea.viewmodel.utils;

import com.xh.common.log.HLog;
import com.xh.quickanswertea.bean.QuickAnswer;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.viewmodel.QuickAnswerViewModel;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerUtil {

    public static QuickAnswer parseQuick(JSONArray questionList ) throws JSONException {

        QuickAnswer quickAnswer = new QuickAnswer();
        // A null or empty array skips parsing entirely, so the returned QuickAnswer gets only its
        // page status and no sub-answer list is set on it.
        if (questionList == null || questionList.length() <= 0) {
        } else {
            List<SubQuickAnswer> subQuickAnswerList = new ArrayList<>();
            // The list is attached before it is filled, so items added in the loop below appear on
            // quickAnswer directly.
            quickAnswer.setSubQuickAnswerList(subQuickAnswerList);
            for (int i = 0; i < questionList.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse.
                JSONObject questionItem = questionList.getJSONObject(i);
                SubQuickAnswer subQuickAnswer = new SubQuickAnswer();

                subQuickAnswer.setQuickAnswerId(JSONUtil.getString(questionItem, "id"));
                subQuickAnswer.setClassroomId(JSONUtil.getString(questionItem, "classroomId"));
                subQuickAnswer.setDesktopId(JSONUtil.getString(questionItem, "desktopId"));
                subQuickAnswer.setUserId(JSONUtil.getLong(questionItem, "userId"));
                subQuickAnswer.setParentAnswerId(JSONUtil.getString(questionItem, "parentAnswerId"));
                subQuickAnswer.setBeforeCount(JSONUtil.getInt(questionItem, "oldParticipation"));
                subQuickAnswer.setCount(JSONUtil.getInt(questionItem, "participation"));
                subQuickAnswer.setTaskId(JSONUtil.getString(questionItem,"taskId"));
                subQuickAnswer.setClassroomStudentCount(JSONUtil.getInt(questionItem,"classroomStudentCount"));
                // These quick-level fields are overwritten on every iteration, so the values from
                // the last array item are the ones that remain.
                quickAnswer.setQuickId(subQuickAnswer.getParentAnswerId());
                quickAnswer.setClassroomId(subQuickAnswer.getClassroomId());
                quickAnswer.setStatus(JSONUtil.getInt(questionItem, "status"));

                List<SubQuickAnswer.AnswerMsg> answerMsgList = new ArrayList<>();

                // A missing answerMsgs array leaves the sub-answer with an empty, non-null message
                // list.
                JSONArray answerMsgJSONList = JSONUtil.getJSONArray(questionItem, "answerMsgs");
                if(answerMsgJSONList!=null){
                    int messageSize = answerMsgJSONList.length();
                    for (int j = 0; j < messageSize; j++) {
                        SubQuickAnswer.AnswerMsg answerMsg = parseAnswerMsg(answerMsgJSONList.getJSONObject(j));
                        answerMsgList.add(answerMsg);
                    }
                    // Server order is not relied on: messages are sorted ascending by index, which
                    // addAnswerMsgOrUpdate and mergeAnswerMsg depend on because they treat the
                    // last list element as the highest index.
                    answerMsgList = orderOptionByIndex(answerMsgList);
                }

                subQuickAnswer.setAnswerMsgList(answerMsgList);

                subQuickAnswerList.add(subQuickAnswer);
            }
        }
        quickAnswer.setPageStatus(2);
        return quickAnswer;
    }

    public static JSONObject genQuick(SubQuickAnswer subQuickAnswer ) throws JSONException {

        JSONObject json = new JSONObject();

        return json;
    }

    /**
     * Reads each message field by key; userId and answerTime are read as longs, while index and
     * parentIndex are read as ints.
     */
    public static SubQuickAnswer.AnswerMsg parseAnswerMsg(JSONObject answerMsgJson) throws JSONException {
        SubQuickAnswer.AnswerMsg answerMsg = new SubQuickAnswer.AnswerMsg();
        answerMsg.setIndex(JSONUtil.getInt(answerMsgJson, "index"));
        answerMsg.setParentIndex(JSONUtil.getInt(answerMsgJson, "parentIndex"));
        answerMsg.setUserId(JSONUtil.getLong(answerMsgJson, "userId"));
        answerMsg.setUserName(JSONUtil.getString(answerMsgJson, "userName"));
        answerMsg.setAnswerTime(JSONUtil.getLong(answerMsgJson, "answerTime"));
        answerMsg.setMsg(JSONUtil.getString(answerMsgJson, "msg"));
        return answerMsg;
    }

    public static JSONObject genAnswerMsg(SubQuickAnswer.AnswerMsg answerMsg)throws JSONException {
        // Writes the index, user, time and text of a message under the same keys that
        // parseAnswerMsg reads.
        JSONObject json  = new JSONObject();
        json.put("index",answerMsg.getIndex());
        json.put("userId",answerMsg.getUserId());
        json.put("userName",answerMsg.getUserName());
        json.put("answerTime",answerMsg.getAnswerTime());
        json.put("msg",answerMsg.getMsg());
        return json;
    }

    /**
     * Selection sort: each pass scans the remaining input for the smallest index, moves it to the
     * result and removes it from the input, so the argument list ends up empty and the caller must
     * use the returned list. Among equal indexes the earliest is taken first, because only a
     * strictly smaller index replaces the candidate. Example: indexes 3, 1, 2 give passes picking
     * 1, then 2, then 3. Cost grows quadratically with the message count.
     */
    private static  List<SubQuickAnswer.AnswerMsg> orderOptionByIndex(List<SubQuickAnswer.AnswerMsg> answerMsgList) {
        List<SubQuickAnswer.AnswerMsg> resultMsgList = new ArrayList<>();
        // The size is captured before the loop because the list shrinks by one on each pass.
        int size = answerMsgList.size();
        for(int j = 0; j < size; j++){
            SubQuickAnswer.AnswerMsg answerMsg = answerMsgList.get(0);
            for(int i = 0; i < answerMsgList.size(); i++){
                SubQuickAnswer.AnswerMsg tempAnswerMsg = answerMsgList.get(i);
                if(answerMsg.getIndex()>tempAnswerMsg.getIndex()){
                    answerMsg = tempAnswerMsg;
                }
            }
            resultMsgList.add(answerMsg);
            answerMsgList.remove(answerMsg);
        }
        return resultMsgList;
    }


    /**
     * @return 返回是否合并
     */
    public static boolean addAnswerMsgOrUpdate(SubQuickAnswer subQuickAnswer, SubQuickAnswer.AnswerMsg answerMsg, Map<String, List<SubQuickAnswer.AnswerMsg>> waitAnswerMsgMap ) {
        // A null list is created and stored on the sub-answer, so later calls append to that same
        // list.
        List<SubQuickAnswer.AnswerMsg> answerMsgList = subQuickAnswer.getAnswerMsgList();
        if(answerMsgList == null){
            answerMsgList = new ArrayList<>();
            subQuickAnswer.setAnswerMsgList(answerMsgList);
        }
        SubQuickAnswer.AnswerMsg lastAnswerMsg = null;

        if(answerMsgList.size()>0){
            lastAnswerMsg = answerMsgList.get(answerMsgList.size() - 1);
        }
        // A message is accepted when the list is empty or its index is exactly last + 1, and the
        // participation count rises by one per accepted message. Example: with last index 3,
        // incoming 4 is appended and true is returned; incoming 6 goes to the wait map; incoming 3
        // or lower is dropped and false is returned.
        if(lastAnswerMsg == null || answerMsg.getIndex() - 1 == lastAnswerMsg.getIndex()){
            answerMsgList.add(answerMsg);
            subQuickAnswer.setCount(subQuickAnswer.getCount() + 1);
            return true;
        }else{
            //index比当前对象索引大，说明答题消息传递错误位
            if (answerMsg.getIndex() > lastAnswerMsg.getIndex()) {
                // Parked messages are grouped per quickAnswerId, so mergeAnswerMsg can be given
                // the list for one sub-answer.
                List<SubQuickAnswer.AnswerMsg> answerMsgList1 = waitAnswerMsgMap.get(subQuickAnswer.getQuickAnswerId());
                if(answerMsgList1 == null){
                    answerMsgList1 = new ArrayList<>();
                    waitAnswerMsgMap.put(subQuickAnswer.getQuickAnswerId(),answerMsgList1);
                }
                answerMsgList1.add(answerMsg);
                // The message is parked whatever the request state; only the reload call depends
                // on isInRequestGet.
                boolean inRequestGet = QuickAnswerViewModel.getInstance().isInRequestGet( );
                HLog.d("QuickAnswerUtil", "addAnswerMsgOrUpdate: 开始获取整体消息数据，本次消息错位了 isInRequestGet: " + inRequestGet);
                if(!inRequestGet){
                    QuickAnswerViewModel.getInstance().getAllQuick();
                }
            }
        }
        return false;
    }

    public static List<SubQuickAnswer.AnswerMsg> mergeAnswerMsg(List<SubQuickAnswer.AnswerMsg> answerMsgList, List<SubQuickAnswer.AnswerMsg> waitAnswerMsgMap) {
        // With a null list, the result is a new list that is not attached to any sub-answer, so
        // callers must store the result.
        if(answerMsgList == null){
            answerMsgList = new ArrayList<>();
        }
        SubQuickAnswer.AnswerMsg lastAnswerMsg = null;
        if(answerMsgList.size()>0){
            lastAnswerMsg = answerMsgList.get(answerMsgList.size() - 1);
        }
        // An empty list starts the walk at index 1.
        int lastAnswerMsgIndex = 0;
        if(lastAnswerMsg != null){
            lastAnswerMsgIndex = lastAnswerMsg.getIndex();
        }
        // The loop stops at the first missing index. Example: the list ends at 3 and the wait list
        // holds 4, 5 and 7; 4 and 5 are appended, index 6 is not found, and 7 stays parked. The
        // wait list keeps its entries, and the sub-answer count is not changed here.
        for (int i = lastAnswerMsgIndex + 1 ; ; i++) {
            SubQuickAnswer.AnswerMsg answerMsg = findAnswerMsgByIndex(waitAnswerMsgMap, i);
            if(answerMsg != null){
                answerMsgList.add(answerMsg);
            }else{
               break;
            }
        }
        return answerMsgList;
    }

    /**
     * Linear scan that returns the first message with the given index, or null for a null list or
     * no match; a null wait list therefore makes mergeAnswerMsg append nothing.
     */
    public static SubQuickAnswer.AnswerMsg findAnswerMsgByIndex(List<SubQuickAnswer.AnswerMsg> answerMsgMap, int index) {
        if(answerMsgMap == null){
            return null;
        }
        for (SubQuickAnswer.AnswerMsg answerMsg : answerMsgMap) {
            if(answerMsg.getIndex() == index){
                return  answerMsg;
            }
        }
        return null;
    }
}
