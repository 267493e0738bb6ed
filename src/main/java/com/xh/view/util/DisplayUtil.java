package com.xh.view.util;

import android.content.Context;

/**
 * dp to pixels with the given context's display density.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
