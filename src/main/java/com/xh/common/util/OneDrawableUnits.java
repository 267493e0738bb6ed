/*
 * One shared instance that loads an image twice: the plain copy serves the normal state, a
 * darkened copy the pressed state.
 */
package com.xh.common.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Makes a pressable drawable from one image: the pressed state is the image darkened.
 */
public class OneDrawableUnits {
    private static final float DEFAULT_DARKEN = 0.1f;

    private static class Holder {
        private static final OneDrawableUnits INSTANCE = new OneDrawableUnits();
    }

    public static OneDrawableUnits getInstance() {
        return Holder.INSTANCE;
    }

    public Drawable createDrawable(int drawableRes) {
        return createDrawable(drawableRes, DEFAULT_DARKEN);
    }

    /** darken: how much darker the pressed state is, 0 to 1. */
    public Drawable createDrawable(int drawableRes, float darken) {
        Drawable normal = ContextCompat.getDrawable(Utils.getContext(), drawableRes);
        // mutate keeps the color filter off other drawables loaded from the same resource.
        Drawable pressed = ContextCompat.getDrawable(Utils.getContext(), drawableRes).mutate();
        // E.g. darken 0.5 gives round(127.5) = 128, so each channel is about halved; 0 gives 255,
        // unchanged.
        int level = Math.round(255 * (1 - darken));
        pressed.setColorFilter(Color.rgb(level, level, level), PorterDuff.Mode.MULTIPLY);
        StateListDrawable drawable = new StateListDrawable();
        // Pressed goes first because the empty state set matches any state and would hide it.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
