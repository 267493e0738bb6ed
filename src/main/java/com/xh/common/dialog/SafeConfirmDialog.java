package com.xh.common.dialog;

import androidx.annotation.NonNull;

import com.xh.common.base.BaseActivity;

public class SafeConfirmDialog extends ConfirmDialog {

    /**
     * Shows the dialog when the activity next gains focus and then removes itself, so it fires only once.
     */
    private BaseActivity.OnActivityFocusListener mActivityFocusListener = (activity, hasFocus) -> {
        if (!hasFocus) {
            return;
        }
        show();
        removeFocusListener(activity);
    };

    public SafeConfirmDialog(@NonNull BaseActivity activity) {
        super(activity);
    }

    @Override
    public void toShow() {
        // Shows at once when the activity has focus, else defers until it gains it.
        if (mActivity.hasWindowFocus()) {
            show();
            return;
        }
        mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

}
