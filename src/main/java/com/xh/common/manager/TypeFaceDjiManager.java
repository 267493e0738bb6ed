package com.xh.common.manager;

import android.graphics.Typeface;

import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * The digit typeface of the time texts, from the device's fonts.
 */
public class TypeFaceDjiManager {

    private static class Holder {
        private static final TypeFaceDjiManager INSTANCE = new TypeFaceDjiManager();
    }

    public static TypeFaceDjiManager getInstance() {
        return Holder.INSTANCE;
    }

    public Typeface getTypeFace() {
        return FontProvider.getTypeface(FontType.DIN_REGULAR);
    }
}
