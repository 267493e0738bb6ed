package com.xh.common.dialog.listener;

/**
 * Callbacks of the common dialogs. Callers override only the ones they need and call super.
 */
public abstract class IDialogListener {

    public void onConfirm(String... values) {
    }

    public void onCancel() {
    }

    public void onSelected(int position) {
    }

    public void onKeyBack() {
    }
}
