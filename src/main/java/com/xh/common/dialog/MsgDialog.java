/*
 * Alert dialog with a fixed confirm button; setTitle and setText return the dialog for chaining.
 */
package com.xh.common.dialog;

import android.content.Context;

/**
 * Message dialog with one confirm button, which calls the listener's onConfirm.
 */
public class MsgDialog extends CustomDialog {

    public MsgDialog(Context context) {
        super(context);
        // The listener is looked up on click, so it may be set after construction.
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
    }

    public MsgDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public MsgDialog setText(String text) {
        setMessage(text);
        return this;
    }
}
