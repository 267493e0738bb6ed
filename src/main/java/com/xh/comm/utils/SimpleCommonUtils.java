package com.xh.comm.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.xh.common.util.Utils;

/**
 * Screen helpers of the sync screens.
 */
public class SimpleCommonUtils {

    /** Whole-screen width in pixels, system bars included. */
    public static int getRealWidth() {
        return realSize().x;
    }

    /** Whole-screen height in pixels, system bars included. */
    public static int getRealHeight() {
        return realSize().y;
    }

    private static Point realSize() {
        Point p = new Point();
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(p);
        return p;
    }

    /** True for touches a sync screen ignores: the second and further fingers. */
    public static boolean filterEvent(MotionEvent ev) {
        return ev.getPointerCount() > 1;
    }
}
