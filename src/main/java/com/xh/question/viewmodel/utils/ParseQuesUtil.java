/*
 * Builds a QuesTeaNote from a server JSON object, and adds a user name to a list of answer names.
 * genQuesTeaNote copies flat fields through JSONUtil and splits "picConfig" into the bottom
 * image's width and height. It maps the 0/1 flags to booleans and parses "smallClassUrl", a JSON
 * array held as a string, into SmallClass entries. filterAnswerName appends a name to an
 * answer-name array only when the name is not already present.
 */
package com.xh.question.viewmodel.utils;

import android.text.TextUtils;
import android.util.Log;

import com.xh.question.data.bean.QuesTeaNote;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析工具
 */
public class ParseQuesUtil {
    /**
     * 生成Note
     */
    public static QuesTeaNote genQuesTeaNote(JSONObject object) throws JSONException {
        QuesTeaNote quesTeaNote = new QuesTeaNote();
        String quesId = JSONUtil.getString(object, "id");
        long userId = JSONUtil.getLong(object, "userId");
        String userName = JSONUtil.getString(object, "userName");
        String classroomId = JSONUtil.getString(object, "classroomId");
        String imgUrl = JSONUtil.getString(object, "imgUrl");
        String paintUrl = JSONUtil.getString(object, "paintUrl");
        String bottomUrl = JSONUtil.getString(object, "botImgUrl");
        String configStr = JSONUtil.getString(object, "picConfig");
        // For "800,600" the width becomes 800 and the height 600; extra parts are ignored and
        // fewer than two parts are skipped. For "800,x" the width is set to 800 before parsing of
        // the height fails, and that failure is only logged.
        if (!TextUtils.isEmpty(configStr)) {
            String[] configs = configStr.split(",");
            if (configs.length >= 2) {
                try {
                    quesTeaNote.setBotWidth(Integer.valueOf(configs[0]));
                    quesTeaNote.setBotHeight(Integer.valueOf(configs[1]));
                } catch (Exception e) {
                    Log.e("ParseQuesUtil", "genQuesTeaNote: e = " + e);
                }
            }
        }
        long lockUserId = JSONUtil.getLong(object, "lockUserId");
        int questionState = JSONUtil.getInt(object, "questionStatus");
        quesTeaNote.setQuesId(quesId);
        quesTeaNote.setUserId(userId);
        quesTeaNote.setUserName(userName);
        quesTeaNote.setClassroomId(classroomId);
        quesTeaNote.setImgUrl(imgUrl);
        quesTeaNote.setLockUserId(lockUserId);
        quesTeaNote.setPaintUrl(paintUrl);
        quesTeaNote.setBottomUrl(bottomUrl);
        quesTeaNote.setQuestionStatus(questionState);

        JSONArray answerArray = JSONUtil.getJSONArray(object, "answerName");
        String[] answer = JSONUtil.getStringArray(answerArray);
        quesTeaNote.setAnswerNames(answer);
        JSONArray answerArray2 = JSONUtil.getJSONArray(object, "answerId");
        int[] answerId = JSONUtil.getIntArray(answerArray2);
        quesTeaNote.setAnswerIds(answerId);
        int anonymous = JSONUtil.getInt(object, "isAnonymity");
        // Only the value 1 gives true; 0 or any other number gives false.
        quesTeaNote.setAnonymity(anonymous == 1);
        int showAnswer = JSONUtil.getInt(object, "isOpen");
        quesTeaNote.setOpen(showAnswer == 1);
        long createdOn = JSONUtil.getLong(object, "createdOn");
        quesTeaNote.setCreateTime(createdOn);

        String smallClassUrl = JSONUtil.getString(object, "smallClassUrl");
        // When the field is empty the note's list is left unset; when the text is not a valid JSON
        // array, the JSONException leaves this method and no note is returned.
        if (!TextUtils.isEmpty(smallClassUrl)) {
            JSONArray smallClassUrlArr = new JSONArray(smallClassUrl);
            int size = smallClassUrlArr.length();
            // A Vector is used for the list, which gives synchronized access.
            List<QuesTeaNote.SmallClass> smallClassList = new Vector<>();
            for (int i = 0; i < size; i++) {
                JSONObject item = smallClassUrlArr.getJSONObject(i);
                QuesTeaNote.SmallClass smallClassTemp = new QuesTeaNote.SmallClass();
                int time = JSONUtil.getInt(item, "time");
                String url = JSONUtil.getString(item, "url");
                smallClassTemp.setTime(time);
                smallClassTemp.setFileUrl(url);
                // Entries read from the server are marked as sent, the same state
                // UpdateSmallClassTask sets after a successful upload.
                smallClassTemp.setSendSuccess(true);
                smallClassList.add(smallClassTemp);
            }
            quesTeaNote.setSmallClassList(smallClassList);
        }

        return quesTeaNote;
    }

    public static String[] filterAnswerName(String userName, String[] answerNames) {
        String[] result;
        boolean canAdd = true;
        if (answerNames != null) {
            for (String temp : answerNames) {
                // TextUtils.equals handles null, so a null userName matches a null element.
                if (TextUtils.equals(temp, userName)) {
                    canAdd = false;
                    break;
                }
            }
        }
        if (canAdd) {
            // For ["a","b"] and "c" this makes a three-slot array, ["a","b","c"]; a null input
            // gives a one-slot array holding only userName.
            result = new String[answerNames == null ? 1 : answerNames.length + 1];
            if (answerNames != null) {
                System.arraycopy(answerNames, 0, result, 0, answerNames.length);
            }
            result[result.length - 1] = userName;
        } else {
            // When the name is already present, the same array reference is returned without a
            // copy, so later changes to it affect the caller's array too.
            result = answerNames;
        }
        return result;
    }
}
