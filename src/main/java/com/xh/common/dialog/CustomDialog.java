package com.xh.common.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.xh.common.dialog.listener.IDialogListener;

/**
 * AlertDialog built in code (title, message, buttons) behind the dialog helpers and the confirm
 * and message dialogs. The back key can be turned off; otherwise it reports onKeyBack.
 */
public class CustomDialog extends AlertDialog {
    protected IDialogListener dialogListener;
    private boolean backAble = true;

    public CustomDialog(Context context) {
        super(context);
    }

    public void setDialogListener(IDialogListener listener) {
        this.dialogListener = listener;
    }

    public void setBackAble(boolean backAble) {
        this.backAble = backAble;
    }

    public void toShow() {
        show();
    }

    @Override
    public void onBackPressed() {
        if (!backAble) {
            return;
        }
        if (dialogListener != null) {
            dialogListener.onKeyBack();
        }
        super.onBackPressed();
    }
}
