package com.xh.common.dialog;

import androidx.annotation.NonNull;

import com.xh.common.base.BaseActivity;

public class SafeConfirmDialog extends ConfirmDialog {

    /**
     * Shows the dialog on the next focus callback and then removes itself, so it fires only once.
     */
    private BaseActivity.OnActivityFocusListener mActivityFocusListener = (activity, hasFocus) -> {
        show();
        removeFocusListener(activity);
    };

    public SafeConfirmDialog(@NonNull BaseActivity activity) {
        super(activity);
    }

    @Override
    public void toShow() {
        // Defers showing until the activity reports a focus change.
        mActivity.addOnActivityFocusListener(mActivityFocusListener);
    }

    private void removeFocusListener(BaseActivity activity) {
        activity.removeOnActivityFocusListener(mActivityFocusListener);
    }

}
