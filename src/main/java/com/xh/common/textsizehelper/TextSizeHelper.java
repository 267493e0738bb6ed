/*
 * One shared instance that sets a text view's size from a dimension resource.
 */
package com.xh.common.textsizehelper;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Sets text sizes from dimension resources.
 */
public class TextSizeHelper {

    private static class Holder {
        private static final TextSizeHelper INSTANCE = new TextSizeHelper();
    }

    public static TextSizeHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void setTextSizeByResId(TextView textView, int dimenResId) {
        // getDimension already scales to pixels, so the size is set in px to avoid scaling it
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(dimenResId));
    }
}
