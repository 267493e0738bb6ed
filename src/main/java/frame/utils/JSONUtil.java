/*
 * Reads values from org.json objects and arrays without throwing, and builds arrays from Java
 * ones. Each getter checks the container for null before calling an opt method, so absent data
 * falls back to a default rather than an exception. The list and array readers return null for a
 * null array, and the gen methods return null for null input, so null stays distinct from empty.
 */
package frame.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lenient org.json reads: a missing key, a JSON null or a null object gives "", 0, false or null;
 * numbers written as strings are read as numbers.
 */
public class JSONUtil {

    public static String getString(JSONObject obj, String key) {
        // opt gives null for an absent key and JSONObject.NULL for a JSON null, and both map to
        // "". Any other value gives its toString text, so 5 gives "5" and a nested object gives
        // its JSON text.
        Object v = obj == null ? null : obj.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    public static int getInt(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optInt(key);
    }

    public static long getLong(JSONObject obj, String key) {
        return obj == null ? 0 : obj.optLong(key);
    }

    public static boolean getBoolean(JSONObject obj, String key) {
        return obj != null && obj.optBoolean(key);
    }

    public static JSONObject getJSONObject(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONArray(key);
    }

    public static List<String> getStringList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString reads every index without throwing, so the list has one entry per element
            // of the array.
            list.add(array.optString(i));
        }
        return list;
    }

    public static List<Long> getLongList(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optLong(i));
        }
        return list;
    }

    public static String[] getStringArray(JSONArray array) {
        // Built on getStringList, so a null array gives null rather than an empty array.
        List<String> list = getStringList(array);
        return list == null ? null : list.toArray(new String[0]);
    }

    public static int[] getIntArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        // The result is sized from the array, and an entry that is not a number reads as 0 through
        // optInt.
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optInt(i);
        }
        return values;
    }

    public static JSONArray genStringArray(String[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String v : values) {
            array.put(v);
        }
        return array;
    }

    public static JSONArray genIntArray(int[] values) {
        if (values == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int v : values) {
            array.put(v);
        }
        return array;
    }
}
