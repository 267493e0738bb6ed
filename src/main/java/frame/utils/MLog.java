package frame.utils;

import android.util.Log;

/**
 * Debug log of a module: the module's tag (e.g. "SurveyTea") heads the class tag.
 */
public class MLog {

    public static void d(String parentTag, String tag, String msg) {
        Log.d(parentTag + "-" + tag, msg);
    }
}
