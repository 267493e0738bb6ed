package frame.utils;

import android.util.Log;

/**
 * Debug log of the school-mode and quick-answer modules.
 */
public class PLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
