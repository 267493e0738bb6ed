/*
 * Sets a drawable resource at its intrinsic size as the right compound drawable of a text view,
 * through one shared instance.
 */
package com.xh.communits;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Puts an icon beside a text view's text.
 */
public class DrawableIconToos {

    private static class Holder {
        private static final DrawableIconToos INSTANCE = new DrawableIconToos();
    }

    public static DrawableIconToos getInstance() {
        return Holder.INSTANCE;
    }

    public void setDrawableRight(TextView textView, int resId) {
        Drawable drawable = ContextCompat.getDrawable(textView.getContext(), resId);
        // The other three slots are passed as null, so any left, top or bottom icon is removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}
