package com.xh.common.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Waiting dialog: a spinner and a short text.
 */
public class ProgressDialog extends CustomDialog {

    public ProgressDialog(Context context) {
        super(context);
        setView(new ProgressBar(context));
        setMessage("加载中...");
    }
}
