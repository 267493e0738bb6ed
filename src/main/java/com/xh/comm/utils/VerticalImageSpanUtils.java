package com.xh.comm.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.xh.common.util.Utils;

/**
 * Text with an icon in front, centred on the line (the in-class mark of a title).
 */
public class VerticalImageSpanUtils {

    /** The icon takes the place of the text's first character (a space the caller puts there). */
    public static SpannableString setUpClassSpannableImage(String text, int drawableRes) {
        SpannableString spannable = new SpannableString(text);
        Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), drawableRes);
        if (drawable != null && text.length() > 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
