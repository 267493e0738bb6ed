/*
 * One shared instance that builds input filters for edit texts.
 */
package com.xh.common.util;

import android.text.InputFilter;

/**
 * Input filters for edit texts.
 */
public class InputFilterHelper {

    private static class Holder {
        private static final InputFilterHelper INSTANCE = new InputFilterHelper();
    }

    public static InputFilterHelper getInstance() {
        return Holder.INSTANCE;
    }

    public InputFilter[] getLengthFilter(int maxLength) {
        // A one-element array capping input at maxLength characters, ready for setFilters.
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }
}
