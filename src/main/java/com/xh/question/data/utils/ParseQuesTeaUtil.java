/*
 * Converts QuesTeaNote.SmallClass entries to and from a JSON array whose objects carry "time" and
 * "url" keys. One method writes the keys the other reads, so a string produced here can be parsed
 * back once it is turned into a JSONArray.
 */
package com.xh.question.data.utils;

import com.xh.question.data.bean.QuesTeaNote;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQuesTeaUtil {
    /**
     * A null list yields the empty string, while an empty list yields "[]". A put failure is only
     * printed, and the partly filled object is still appended.
     */
    public static String parseSmallListToArray(List<QuesTeaNote.SmallClass> timeList) {
        String smallTimeList = "";
        if (timeList != null) {
            JSONArray jsonArray = new JSONArray();
            for (QuesTeaNote.SmallClass smallClass : timeList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("time", smallClass.getTime());
                    jsonObject.put("url", smallClass.getFileUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            smallTimeList = jsonArray.toString();
        }
        return smallTimeList;
    }

    /**
     * Returns a Vector in array order, and throws JSONException when an element is not a JSON
     * object.
     */
    public static List<QuesTeaNote.SmallClass> parseArrayToSmallList(JSONArray timeArray) throws JSONException {
        int len = timeArray.length();
        List<QuesTeaNote.SmallClass> timeList = new Vector<>();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = timeArray.getJSONObject(i);
            QuesTeaNote.SmallClass smallClass = new QuesTeaNote.SmallClass();
            smallClass.setTime(JSONUtil.getInt(jsonObject, "time"));
            smallClass.setFileUrl(JSONUtil.getString(jsonObject, "url"));
            timeList.add(smallClass);
        }
        return timeList;
    }
}
