package frame.utils;

/**
 * Small number helpers.
 */
public class MathUtil {

    /** The value kept within [min, max]. */
    public static int limitValue(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }
}
