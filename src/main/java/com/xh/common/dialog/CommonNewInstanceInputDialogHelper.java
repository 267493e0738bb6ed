/*
 * Shows a two-button dialog whose view is an edit box prefilled with the message text and
 * optionally capped in length. The sec button reports the typed text. Settings are used once per
 * show() and then cleared.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;

import com.xh.common.util.ContextMessage;

/**
 * Input dialog: msgContent fills the input box, msgNumber limits its length, and the sec button
 * hands the typed text back.
 */
public class CommonNewInstanceInputDialogHelper extends DialogBuilder<CommonNewInstanceInputDialogHelper> {
    private IDialogButtonOnClickListener listener;
    private int msgNumber;

    private static class Holder {
        private static final CommonNewInstanceInputDialogHelper INSTANCE = new CommonNewInstanceInputDialogHelper();
    }

    public static CommonNewInstanceInputDialogHelper getInstance() {
        return Holder.INSTANCE;
    }

    public CommonNewInstanceInputDialogHelper setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CustomDialog show() {
        Activity top = ContextMessage.getTopActivity();
        if (top == null) {
            return null;
        }
        EditText etInput = new EditText(top);
        // A msgNumber of zero or less sets no length limit.
        if (msgNumber > 0) {
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(msgNumber)});
        }
        etInput.setText(msgContent);
        // Puts the cursor after the prefilled text.
        etInput.setSelection(etInput.getText().length());
        // Cleared before showTwoButtons so the text appears only in the edit box; showDialog sets
        // a message only when msgContent is not empty.
        msgContent = null;
        msgNumber = 0;
        IDialogButtonOnClickListener l = listener;
        listener = null;
        return showTwoButtons(true, () -> {
            if (l != null) {
                l.firstButtonClick();
            }
        }, () -> {
            if (l != null) {
                // Read when the button is pressed, so it holds what the user typed.
                l.secButtonClick(etInput.getText().toString());
            }
        }, etInput);
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick(String content);
    }
}
