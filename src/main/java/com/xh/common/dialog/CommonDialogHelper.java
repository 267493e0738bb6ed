package com.xh.common.dialog;

import android.app.Activity;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;

/**
 * The shared message dialog (set the texts, then show) and the waiting dialog. show() has two
 * buttons, first on the left and sec on the right; showSingleDialog() has only the first one.
 */
public class CommonDialogHelper extends DialogBuilder<CommonDialogHelper> {
    private IDialogButtonOnClickListener listener;
    private CustomDialog singleDialog;
    private CustomDialog progressDialog;

    private static class Holder {
        private static final CommonDialogHelper INSTANCE = new CommonDialogHelper();
    }

    public static CommonDialogHelper getInstance() {
        return Holder.INSTANCE;
    }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        show(true);
    }

    public void show(boolean cancelable) {
        IDialogButtonOnClickListener l = listener;
        listener = null;
        showTwoButtons(cancelable, () -> {
            if (l != null) {
                l.firstButtonClick();
            }
        }, () -> {
            if (l != null) {
                l.secButtonClick();
            }
        }, null);
    }

    public void showSingleDialog(boolean cancelable) {
        IDialogButtonOnClickListener l = listener;
        listener = null;
        dissmissSingleDialog();
        singleDialog = showOneButton(cancelable, firstText, () -> {
            if (l != null) {
                l.firstButtonClick();
            }
        });
    }

    public void dissmissSingleDialog() {
        if (singleDialog != null && singleDialog.isShowing()) {
            singleDialog.dismiss();
        }
        singleDialog = null;
    }

    public void showProgress() {
        showProgress(true);
    }

    /** May be called from any thread. */
    public void showProgress(boolean cancelable) {
        ViewHandler.runOnMain(() -> {
            CustomDialog dialog = getDialog();
            if (dialog != null && !dialog.getOwnerActivity().isFinishing()) {
                dialog.setCancelable(cancelable);
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    /** May be called from any thread. */
    public void hideProgress() {
        ViewHandler.runOnMain(() -> {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * The waiting dialog of the top activity, made when missing; with no activity open, the last
     * one (or null).
     */
    public CustomDialog getDialog() {
        Activity top = ContextMessage.getTopActivity();
        if (top != null && (progressDialog == null || progressDialog.getOwnerActivity() != top)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = new ProgressDialog(top);
            progressDialog.setOwnerActivity(top);
        }
        return progressDialog;
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }
}
