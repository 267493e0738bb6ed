package frame.utils;

/**
 * Text checks usable off the Android classes.
 */
public class TextUtil {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
