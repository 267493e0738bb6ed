// Stand-in for the UI library's OneDrawable (com.uilib.ondrawable): makes a pressable background
// from one image, the pressed state being the image darkened (in dark mode by the given amount).
package com.uilib.ondrawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

public class OneDrawable {
    private static final float DEFAULT_DARKEN = 0.1f;

    public static Drawable createBgDrawable(Context context, int resId) {
        return createBgDrawableWithDarkMode(context, resId, DEFAULT_DARKEN);
    }

    /** darken: 0 to 1, how much darker the pressed state is. */
    public static Drawable createBgDrawableWithDarkMode(Context context, int resId, float darken) {
        Drawable pressed = ContextCompat.getDrawable(context, resId).mutate();
        int level = Math.round(255 * (1 - darken));
        pressed.setColorFilter(Color.rgb(level, level, level), PorterDuff.Mode.MULTIPLY);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, resId));
        return drawable;
    }
}
