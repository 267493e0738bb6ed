package com.xh.stu.manager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xh.common.base.AppManager;

/**
 * Closes the student's dialogs (reminders of a new task or of a sync) by the tag they were shown
 * with on the current screen.
 */
public class DialogFragmentManager {

    private static class Holder {
        private static final DialogFragmentManager INSTANCE = new DialogFragmentManager();
    }

    public static DialogFragmentManager getInstance() {
        return Holder.INSTANCE;
    }

    private DialogFragmentManager() {
    }

    public void removeFragmentDialog(String tag) {
        DialogFragment dialog = find(tag);
        if (dialog != null && !dialog.isStateSaved()) {
            dialog.dismiss();
        }
    }

    /** Also when the screen has saved its state, e.g. while it is in the background. */
    public void removeFragmentDialog2(String tag) {
        DialogFragment dialog = find(tag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private static DialogFragment find(String tag) {
        FragmentActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return null;
        }
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
    }
}
