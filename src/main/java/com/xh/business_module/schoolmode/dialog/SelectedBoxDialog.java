/*
 * Shows a list of class names in an AlertDialog. It reports the index of the tapped item through
 * onSelected, and reports a cancel through onKeyBack.
 */
package com.xh.business_module.schoolmode.dialog;

import androidx.appcompat.app.AlertDialog;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.listener.IDialogListener;

/**
 * Lets the teacher pick which class's box a classroom runs on; Back reports onKeyBack.
 */
public class SelectedBoxDialog {
    private final BaseActivity activity;
    /**
     * Starts empty, so calling toShow before setSelectedText shows a list with no items.
     */
    private String[] selectedText = new String[0];
    private IDialogListener listener;

    public SelectedBoxDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public void setSelectedText(String[] selectedText) {
        this.selectedText = selectedText;
    }

    public void setDialogListener(IDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Set the listener before calling this, because both callbacks use it. Each call builds a new
     * dialog, and `which` is an index into selectedText.
     */
    public void toShow() {
        new AlertDialog.Builder(activity)
                .setTitle("选择班级")
                .setItems(selectedText, (dialog, which) -> listener.onSelected(which))
                .setOnCancelListener(dialog -> listener.onKeyBack())
                .show();
    }
}
