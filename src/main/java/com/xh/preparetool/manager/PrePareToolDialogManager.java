/*
 * Finds, opens and closes the prepare-tool dialog fragment on whichever activity AppManager
 * reports as current. The fragment tag "prepare_tool_dialog" is the only key used for lookup and
 * for show. Opening is skipped when a fragment with that tag already exists, so this path adds at
 * most one per fragment manager. Closing looks the fragment up again instead of holding a
 * reference.
 */
package com.xh.preparetool.manager;

import androidx.fragment.app.Fragment;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.preparetool.ui.PrePareToolDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public final class PrePareToolDialogManager {
    private static final String TAG = "PrePareToolDialog";

    /**
     * Returns null when there is no current activity or no fragment under the tag; a fragment of
     * another class under that tag would fail the cast with a ClassCastException.
     */
    public static final PrePareToolDialog getPrePareToolDialog() {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            HLog.d(TAG, "activity is must not be null!");
            return null;
        }
        Fragment dialogFragment= baseActivity.getSupportFragmentManager().findFragmentByTag("prepare_tool_dialog");
        if (dialogFragment != null) {
            return (PrePareToolDialog) dialogFragment;
        }
        return null;
    }

    public static final void openPrepare(List<TaskDetail> sourceList, PrePareToolAction.PrePareToolTaskModule module) {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            LogUtils.e(TAG, "activity is must not be null!");
            return;
        }
        Fragment prePareToolDialog = baseActivity.getSupportFragmentManager().findFragmentByTag("prepare_tool_dialog");

        // initData is called before show, so the list and module are in place before the show
        // transaction is committed.
        if (null == prePareToolDialog) {
            PrePareToolDialog dialog = new PrePareToolDialog();
            dialog.initData(sourceList, module);
            dialog.show(baseActivity.getSupportFragmentManager(), "prepare_tool_dialog");
        }
    }

    public static final void closePrepare() {
        PrePareToolDialog prepareQuestionDialog = getPrePareToolDialog();
        // getDialog() is null before the fragment has built its dialog or after it is torn down;
        // dismissAllowingStateLoss lets the dismissal proceed even after the activity has saved
        // its state.
        if (null != prepareQuestionDialog && prepareQuestionDialog.getDialog() != null) {
            HLog.d(TAG, "关闭了备课工具dialog");
            prepareQuestionDialog.dismissAllowingStateLoss();
        }
    }


}
