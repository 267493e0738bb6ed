/*
 * Shows a two-button message dialog on the top activity and returns it. It can also add an HTML
 * warning line, placed as the dialog's view below the message. Settings and listeners set before
 * show() apply to that one call only: show() copies them into locals and clears the fields, so a
 * later call on the singleton starts blank. The newest dialog is kept so that dissmissDialog() can
 * close it.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;

/**
 * Two-button message dialog that hands back each new dialog it shows; it can add a clickable
 * warning line under the message. dissmissDialog() closes the last one shown.
 */
public class CommonNewInstanceDialogHelper extends DialogBuilder<CommonNewInstanceDialogHelper> {
    private IDialogButtonOnClickListener listener;
    private String defaultWarn;
    private IWarnClickListener warnClickListener;
    /**
     * Last dialog returned by show(); it is null when the dialog could not be shown, or after
     * dissmissDialog().
     */
    private CustomDialog dialog;

    private static class Holder {
        private static final CommonNewInstanceDialogHelper INSTANCE = new CommonNewInstanceDialogHelper();
    }

    public static CommonNewInstanceDialogHelper getInstance() {
        return Holder.INSTANCE;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** A warning line (HTML) under the message; empty shows none. */
    public CommonNewInstanceDialogHelper setDefaultWarn(String defaultWarn) {
        this.defaultWarn = defaultWarn;
        return this;
    }

    public CommonNewInstanceDialogHelper setWarnClickListener(IWarnClickListener warnClickListener) {
        this.warnClickListener = warnClickListener;
        return this;
    }

    public CustomDialog show() {
        return show(true);
    }

    public CustomDialog show(boolean cancelable) {
        TextView tvWarn = null;
        Activity top = ContextMessage.getTopActivity();
        // The warning view needs an activity context, so it is built only when there is warning
        // text and a top activity to build it on.
        if (!TextUtils.isEmpty(defaultWarn) && top != null) {
            TextView tv = new TextView(top);
            tv.setText(html(defaultWarn));
            // Copied to a local so the click goes to the listener set for this dialog, not to one
            // set later on the shared instance.
            IWarnClickListener warnListener = warnClickListener;
            tv.setOnClickListener(v -> {
                if (warnListener != null) {
                    warnListener.onClick(tv);
                }
            });
            tvWarn = tv;
        }
        IDialogButtonOnClickListener l = listener;
        listener = null;
        defaultWarn = null;
        warnClickListener = null;
        dialog = showTwoButtons(cancelable, () -> {
            if (l != null) {
                l.firstButtonClick();
            }
        }, () -> {
            if (l != null) {
                l.secButtonClick();
            }
        }, tvWarn);
        return dialog;
    }

    public void dissmissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    public interface IWarnClickListener {
        void onClick(TextView tvWarn);
    }
}
