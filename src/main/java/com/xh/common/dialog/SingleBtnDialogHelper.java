/*
 * Shows a one-button message dialog on the top activity through the shared builder and keeps it so
 * dissmissDialog() can close it. Each show() uses and clears the settings set before it.
 */
package com.xh.common.dialog;

/**
 * Shared message dialog with one button (the sec button text).
 */
public class SingleBtnDialogHelper extends DialogBuilder<SingleBtnDialogHelper> {
    private IDialogButtonOnClickListener listener;
    private CustomDialog dialog;

    private static class Holder {
        private static final SingleBtnDialogHelper INSTANCE = new SingleBtnDialogHelper();
    }

    public static SingleBtnDialogHelper getInstance() {
        return Holder.INSTANCE;
    }

    public SingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(boolean cancelable) {
        IDialogButtonOnClickListener l = listener;
        listener = null;
        // The button takes its text from secText, not firstText; a null text falls back to the
        // default in showOneButton.
        dialog = showOneButton(cancelable, secText, () -> {
            if (l != null) {
                l.secButtonClick();
            }
        });
    }

    public void dissmissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface IDialogButtonOnClickListener {
        void secButtonClick();
    }
}
