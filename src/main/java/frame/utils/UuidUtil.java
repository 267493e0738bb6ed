package frame.utils;

import java.util.UUID;

/**
 * Random unique ids.
 */
public class UuidUtil {

    /** A random UUID without dashes. */
    public static String genUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
