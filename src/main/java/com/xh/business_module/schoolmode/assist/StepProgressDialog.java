package com.xh.business_module.schoolmode.assist;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog that shows the current step of a school-mode switch.
 */
class StepProgressDialog {
    private ProgressDialog dialog;

    /** Shows the step's text on the activity, opening the dialog when it is not open. */
    void show(Activity activity, String text, boolean cancelable) {
        if (dialog == null || !dialog.isShowing()) {
            if (activity == null) {
                return;
            }
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(cancelable);
            dialog.show();
        }
        dialog.setMessage(text);
    }

    void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
