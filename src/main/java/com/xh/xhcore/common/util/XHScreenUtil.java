/*
 * Reports the display's width and height in pixels from the system resources, so no app context is
 * needed.
 */
package com.xh.xhcore.common.util;

import android.content.res.Resources;

/**
 * The display's size in pixels.
 */
public class XHScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
