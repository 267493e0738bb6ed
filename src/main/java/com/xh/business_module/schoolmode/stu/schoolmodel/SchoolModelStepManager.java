/*
 * A singleton that maps a switch direction and step number onto the enter or exit dialog
 * singletons. It shows them on the current activity and hides one or both of them.
 */
package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.schoolmode.assist.EnterLanDialogAssist;
import com.xh.business_module.schoolmode.assist.ExitLanDialogAssist;
import com.xh.common.base.AppManager;

/**
 * Shows on the student's screen the steps of the teacher's school-mode switch: entering
 * (isOpen) or leaving it, step 1 to 3.
 */
public class SchoolModelStepManager {

    private static class Holder {
        private static final SchoolModelStepManager INSTANCE = new SchoolModelStepManager();
    }

    public static SchoolModelStepManager getInstance() {
        return Holder.INSTANCE;
    }

    private SchoolModelStepManager() {
    }

    /**
     * step must be 1 to 3: 1 picks ONE and 3 picks THREE, while 0 or 4 throws
     * ArrayIndexOutOfBoundsException. If the current activity is null and no dialog is open,
     * nothing is shown.
     */
    public void showStepDialog(boolean isOpen, int step) {
        if (isOpen) {
            EnterLanDialogAssist.getInstance().setEnterStep(AppManager.getAppManager().currentActivity(),
                    EnterLanDialogAssist.EnterStep.values()[step - 1], false);
        } else {
            ExitLanDialogAssist.getInstance().setExitStep(AppManager.getAppManager().currentActivity(),
                    ExitLanDialogAssist.ExitStep.values()[step - 1]);
        }
    }

    public void hideStepDialog(boolean isOpen) {
        if (isOpen) {
            EnterLanDialogAssist.getInstance().dismissDialog();
        } else {
            ExitLanDialogAssist.getInstance().dismissDialog();
        }
    }

    /**
     * Both dialogs are hidden, since dismissing one that is not open does nothing.
     */
    public void clearAll() {
        hideStepDialog(true);
        hideStepDialog(false);
    }
}
