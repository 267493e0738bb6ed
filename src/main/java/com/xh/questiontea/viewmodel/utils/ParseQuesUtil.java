/*
 * Builds QuesTeaNote objects from server JSON and maintains answer-name arrays. genQuesTeaNote
 * copies plain fields by key through JSONUtil, splits picConfig into the bottom image width and
 * height, turns 1/0 flags into booleans and parses the smallClassUrl string as a nested JSON array
 * of clips. filterAnswerName appends a name to an array only if it is not already there.
 */
package com.xh.questiontea.viewmodel.utils;

import android.text.TextUtils;

import com.xh.common.log.HLog;
import com.xh.questiontea.data.bean.QuesTeaNote;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQuesUtil {

    public static QuesTeaNote genQuesTeaNote(JSONObject jsonObject) throws JSONException {
        QuesTeaNote questionBean = new QuesTeaNote();
        questionBean.setQuesId(JSONUtil.getString(jsonObject, "id"));
        questionBean.setUserId(JSONUtil.getLong(jsonObject, "userId"));
        questionBean.setUserName(JSONUtil.getString(jsonObject, "userName"));
        questionBean.setClassroomId(JSONUtil.getString(jsonObject, "classroomId"));
        questionBean.setImgUrl(JSONUtil.getString(jsonObject, "imgUrl"));
        questionBean.setPaintUrl(JSONUtil.getString(jsonObject, "paintUrl"));
        questionBean.setBottomUrl(JSONUtil.getString(jsonObject, "botImgUrl"));
        // For example "800,600" sets width 800 and height 600; fewer than two parts leaves both
        // unset and extra parts are ignored.
        String picConfig = JSONUtil.getString(jsonObject, "picConfig");
        if (!TextUtils.isEmpty(picConfig)) {
            String[] split = picConfig.split(",");
            if (split.length >= 2) {
                // A non-numeric part is only logged; if the first part parses and the second does
                // not, the width is already set while the height is not.
                try {
                    questionBean.setBotWidth(Integer.valueOf(split[0]));
                    questionBean.setBotHeight(Integer.valueOf(split[1]));
                } catch (Exception e) {
                    HLog.e("ParseQuesUtil", "genQuesTeaNote: e = " + e);
                }
            }
        }
        long lockUserId = JSONUtil.getLong(jsonObject, "lockUserId");
        int questionStatus = JSONUtil.getInt(jsonObject, "questionStatus");
        questionBean.setLockUserId(lockUserId);
        questionBean.setQuestionStatus(questionStatus);
        String[] answers = JSONUtil.getStringArray(JSONUtil.getJSONArray(jsonObject, "answerName"));
        questionBean.setAnswerNames(answers);
        int[] ans = JSONUtil.getIntArray(JSONUtil.getJSONArray(jsonObject, "answerId"));
        questionBean.setAnswerIds(ans);
        // Any value other than 1 gives false, for both this flag and isOpen.
        boolean isAnonymity = JSONUtil.getInt(jsonObject, "isAnonymity") == 1;
        boolean isOpen = JSONUtil.getInt(jsonObject, "isOpen") == 1;
        questionBean.setAnonymity(isAnonymity);
        questionBean.setOpen(isOpen);
        long creatTime = JSONUtil.getLong(jsonObject, "createdOn");
        questionBean.setCreateTime(creatTime);
        // The clips arrive as JSON text inside a string, such as [{"time":12,"url":"a.mp4"}];
        // unlike picConfig, malformed text here throws JSONException out of the method.
        String smallClassUrl = JSONUtil.getString(jsonObject, "smallClassUrl");
        if (!TextUtils.isEmpty(smallClassUrl)) {
            String smallJsonArray = smallClassUrl;
            JSONArray jsonArray = new JSONArray(smallJsonArray);
            int count = jsonArray.length();
            List<QuesTeaNote.SmallClass> smallClasses = new Vector<>();
            for (int i = 0; i < count; i++) {
                // Throws JSONException if an element is not a JSON object.
                JSONObject object = jsonArray.getJSONObject(i);
                QuesTeaNote.SmallClass smallClass = new QuesTeaNote.SmallClass();
                smallClass.setTime(JSONUtil.getInt(object, "time"));
                smallClass.setFileUrl(JSONUtil.getString(object, "url"));
                // Clips that came from the server count as already sent, matching what
                // UpdateSmallClassTask sets after a successful upload.
                smallClass.setSendSuccess(true); // 网络请求下来的都已发送成功
                smallClasses.add(smallClass);
            }
            questionBean.setSmallClassList(smallClasses);
        }
        return questionBean;
    }

    /**
     * Returns the input array itself when the name is already present, otherwise a new array one
     * longer; e.g. ["A","B"] with "C" gives ["A","B","C"], with "A" gives the same ["A","B"], and
     * null with "C" gives ["C"]. TextUtils.equals treats two nulls as equal, so a null name
     * matches a null entry.
     */
    public static String[] filterAnswerName(String answerName, String[] fileNames) {
        boolean isNewAnswer = true;
        if (fileNames != null) {
            for (String fileName : fileNames) {
                if (TextUtils.equals(fileName, answerName)) {
                    isNewAnswer = false;
                    break;
                }
            }
        }
        if (isNewAnswer) {
            int realLength = (fileNames == null) ? 1 : fileNames.length + 1;
            String[] fileNamesTemp = new String[realLength];
            if (fileNames != null) {
                System.arraycopy(fileNames, 0, fileNamesTemp, 0, fileNames.length);
            }
            fileNamesTemp[realLength - 1] = answerName;
            return fileNamesTemp;
        }
        return fileNames;
    }
}
