package frame.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings stored in one text column, as a JSON array.
 */
public class StringUtil {

    /** null stays null. */
    public static String transListToString(List<String> list) {
        return list == null ? null : new JSONArray(list).toString();
    }

    /** The list the text holds; empty for null or text that is not a JSON array. */
    public static List<String> transStringToList(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtil.isEmpty(text)) {
            return list;
        }
        try {
            list.addAll(JSONUtil.getStringList(new JSONArray(text)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
