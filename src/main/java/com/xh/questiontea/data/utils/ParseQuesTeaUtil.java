/*
 * Converts a note's small-class list to and from the JSON array text kept in the database column.
 * Each entry becomes an object with "time" and "url" keys, and reading rebuilds SmallClass objects
 * from those two keys.
 */
package com.xh.questiontea.data.utils;

import com.xh.questiontea.data.bean.QuesTeaNote;

import frame.utils.JSONUtil;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseQuesTeaUtil {
    /**
     * 小讲台点的时候格式如下
     * {
     * "time":1521552629725,
     * "url":"http://files.example/questionNode/smallClassRoom/example.mp3"
     * }
     */
    public static String parseSmallListToArray(List<QuesTeaNote.SmallClass> smallClassList) {
        // A null list gives an empty string and an empty list gives []. The entry's filePath is
        // not written, so a list read back from this text has no file paths.
        String result = "";
        if (smallClassList != null) {
            JSONObject object = null;
            JSONArray array = new JSONArray();
            for (QuesTeaNote.SmallClass smallClass : smallClassList) {
                object = new JSONObject();
                try {
                    object.put("time", smallClass.getTime());
                    object.put("url", smallClass.getFileUrl());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            result = array.toString();
        }
        return result;
    }

    public static List<QuesTeaNote.SmallClass> parseArrayToSmallList(JSONArray array) throws JSONException {
        // array.getJSONObject throws JSONException when an element is not an object.
        // createByCursor catches that and leaves the note's list unset.
        int count = array.length();
        JSONObject object = null;

        List<QuesTeaNote.SmallClass> list = new Vector<>();
        QuesTeaNote.SmallClass smallClass = null;
        for (int i = 0; i < count; i++) {
            object = array.getJSONObject(i);
            smallClass = new QuesTeaNote.SmallClass();
            smallClass.setTime(JSONUtil.getInt(object, "time"));
            smallClass.setFileUrl(JSONUtil.getString(object, "url"));
            list.add(smallClass);
        }
        return list;
    }
}
