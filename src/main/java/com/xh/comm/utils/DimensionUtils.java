package com.xh.comm.utils;

import android.content.Context;

/**
 * A dimension resource in whole pixels.
 */
public class DimensionUtils {

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
