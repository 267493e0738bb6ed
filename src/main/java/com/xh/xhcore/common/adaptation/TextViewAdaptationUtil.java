package com.xh.xhcore.common.adaptation;

import com.xh.common.util.Utils;

/**
 * Scales designs made for a 1920 px wide screen to this screen.
 */
public class TextViewAdaptationUtil {
    private static final float DESIGN_WIDTH = 1920f;

    public static float getAdaptationRadio() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
