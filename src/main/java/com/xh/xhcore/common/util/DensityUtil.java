package com.xh.xhcore.common.util;

import com.xh.common.util.Utils;

/**
 * dp to pixels with the app's display density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * Utils.getContext().getResources().getDisplayMetrics().density);
    }
}
