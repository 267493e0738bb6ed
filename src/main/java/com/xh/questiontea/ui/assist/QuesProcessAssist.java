/*
 * Shows and hides one progress dialog for a BaseActivity, replacing any dialog already showing.
 */
package com.xh.questiontea.ui.assist;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ProgressDialog;

public class QuesProcessAssist {
    private BaseActivity mActivity;
    private ProgressDialog progressDialog;

    public QuesProcessAssist(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void showProgress() {
        // Dismisses the current dialog first, so a repeated call does not leave an older one on
        // screen.
        hideProgress();
        if (mActivity != null) {
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.toShow();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
