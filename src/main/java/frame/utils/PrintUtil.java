package frame.utils;

import com.xh.common.log.HLog;

/**
 * Debug log of who called: the callers' frames under a tag.
 */
public class PrintUtil {

    /** Logs up to depth frames above the caller of this method. */
    public static void printCallStack(String tag, int depth) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        // 0 getStackTrace, 1 this method, 2 the method asking.
        for (int i = 3; i < stack.length && i < 3 + depth; i++) {
            sb.append("\n  at ").append(stack[i]);
        }
        HLog.d(tag, "called from:" + sb);
    }
}
