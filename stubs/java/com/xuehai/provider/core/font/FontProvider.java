// Stand-in for the device platform's FontProvider (com.xuehai.provider.core.font): the stand-in
// device has no DIN font files, so it hands out the system typeface of the same weight.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

public final class FontProvider {

    public static Typeface getTypeface(FontType type) {
        return type == FontType.DIN_BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }
}
