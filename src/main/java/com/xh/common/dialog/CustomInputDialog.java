package com.xh.common.dialog;

import android.content.Context;

/**
 * Empty dialog whose caller puts its input layout into the window after show().
 */
public class CustomInputDialog extends BaseDialog {

    public CustomInputDialog(Context context) {
        super(context);
    }
}
