/*
 * Keeps at most one download dialog and one unpack dialog, each built on the top activity. Every
 * public method posts its work with ViewHandler.runOnMain, so the dialog fields are read and
 * written only on the main thread, in the order of the calls. A show replaces any dialog of its
 * kind still open. Progress and message updates reach only the dialog currently held and are
 * dropped when there is none.
 */
package com.xh.business_module.pushmsgservice;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.xh.common.dialog.CustomDialog;
import com.xh.common.dialog.ProgressDialog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;

/**
 * The resource download dialog on the top activity (a progress bar and a cancel button that calls
 * the cancel listener) and the waiting dialog shown while a downloaded resource is unpacked.
 */
public class DownLoadDialogHelper {
    /**
     * Set once and outlives the dialogs; each new download dialog's cancel button reads it at tap
     * time.
     */
    private IDownLoadCancleListener cancleListener;
    private CustomDialog downLoadDialog;
    private ProgressBar progressBar;
    private CustomDialog decodeDialog;

    private static class Holder {
        private static final DownLoadDialogHelper INSTANCE = new DownLoadDialogHelper();
    }

    public static DownLoadDialogHelper getInstance() {
        return Holder.INSTANCE;
    }

    private DownLoadDialogHelper() {
    }

    public void setDownLoadCancleListener(IDownLoadCancleListener listener) {
        this.cancleListener = listener;
    }

    /** args are unused: every download shows the same dialog. */
    public void showDownLoadDialog(int... args) {
        ViewHandler.runOnMain(() -> {
            Activity activity = ContextMessage.getTopActivity();
            // With no usable activity nothing is shown and the fields keep their earlier values.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Closes an earlier download dialog so two never stack.
            dismiss(downLoadDialog);
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            // With a maximum of 100, progress is a percentage: 45 fills the bar to 45%.
            progressBar.setMax(100);
            downLoadDialog = new CustomDialog(activity);
            downLoadDialog.setMessage("下载中...");
            downLoadDialog.setView(progressBar);
            // Not cancelable, so back or a tap outside doesn't close it; only the button or
            // dissmisDownLoadDialog does.
            downLoadDialog.setCancelable(false);
            downLoadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (d, which) -> {
                if (cancleListener != null) {
                    cancleListener.onCancle();
                }
            });
            downLoadDialog.show();
        });
    }

    public void setDownloadProgress(int progress) {
        ViewHandler.runOnMain(() -> {
            // Before a show or after dissmisDownLoadDialog the bar is null and the value is
            // dropped.
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        });
    }

    public void dissmisDownLoadDialog() {
        ViewHandler.runOnMain(() -> {
            dismiss(downLoadDialog);
            // Clearing both makes later progress calls no-ops until the next show.
            downLoadDialog = null;
            progressBar = null;
        });
    }

    public void showDecodeProgress() {
        ViewHandler.runOnMain(() -> {
            Activity activity = ContextMessage.getTopActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            dismiss(decodeDialog);
            // The ProgressDialog is held in the CustomDialog field, so dismiss and setMessage
            // reach it through that type.
            decodeDialog = new ProgressDialog(activity);
            decodeDialog.setMessage("解压中...");
            decodeDialog.setCancelable(false);
            decodeDialog.show();
        });
    }

    public void showDecodeMsg(String msg) {
        ViewHandler.runOnMain(() -> {
            if (decodeDialog != null) {
                decodeDialog.setMessage(msg);
            }
        });
    }

    public void dissmissProgress() {
        ViewHandler.runOnMain(() -> {
            dismiss(decodeDialog);
            decodeDialog = null;
        });
    }

    /**
     * Skips null dialogs and ones no longer on screen.
     */
    private static void dismiss(CustomDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface IDownLoadCancleListener {
        void onCancle();
    }
}
