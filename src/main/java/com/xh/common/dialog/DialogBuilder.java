package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;

/**
 * The settings shared by the dialog helpers, and the AlertDialog they show on the top activity.
 * Texts may hold simple HTML (font colour, line breaks).
 */
public abstract class DialogBuilder<B extends DialogBuilder<B>> {
    protected String title;
    protected String msgContent;
    protected String firstText;
    protected String secText;
    private int contentSize;
    private boolean singleLine;

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setTitle(String title) {
        this.title = title;
        return self();
    }

    public B setMsgContent(String msgContent) {
        this.msgContent = msgContent;
        return self();
    }

    public B setFirstButtonText(String firstText) {
        this.firstText = firstText;
        return self();
    }

    public B setSecButtonText(String secText) {
        this.secText = secText;
        return self();
    }

    /** Size of the message text in pixels. */
    public B setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return self();
    }

    public B setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return self();
    }

    /** Cancel-style first button on the left, confirm-style sec button on the right. */
    protected CustomDialog showTwoButtons(boolean cancelable, Runnable onFirst, Runnable onSec, View view) {
        return showDialog(cancelable, firstText == null ? "取消" : firstText, onFirst,
                secText == null ? "确定" : secText, onSec, view);
    }

    protected CustomDialog showOneButton(boolean cancelable, String text, Runnable onClick) {
        return showDialog(cancelable, null, null, text == null ? "确定" : text, onClick, null);
    }

    /**
     * Shows the dialog: the left or right button is left out when its text is null. The settings
     * are cleared, since the helpers are reused. Gives null when there is no activity to show on.
     */
    protected CustomDialog showDialog(boolean cancelable, String left, Runnable onLeft, String right,
                                      Runnable onRight, View view) {
        String dialogTitle = title;
        String msg = msgContent;
        int size = contentSize;
        boolean single = singleLine;
        title = msgContent = firstText = secText = null;
        contentSize = 0;
        singleLine = false;
        Activity activity = ContextMessage.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CustomDialog dialog = new CustomDialog(activity);
        if (!TextUtils.isEmpty(dialogTitle)) {
            dialog.setTitle(html(dialogTitle));
        }
        if (!TextUtils.isEmpty(msg)) {
            dialog.setMessage(html(msg));
        }
        if (view != null) {
            dialog.setView(view);
        }
        if (left != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, html(left), (d, which) -> onLeft.run());
        }
        if (right != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, html(right), (d, which) -> onRight.run());
        }
        dialog.setCancelable(cancelable);
        dialog.show();
        TextView tvMsg = dialog.findViewById(android.R.id.message);
        if (tvMsg != null) {
            tvMsg.setSingleLine(single);
            if (size > 0) {
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        return dialog;
    }

    static CharSequence html(String text) {
        return Html.fromHtml(text.replace("\n", "<br>"));
    }
}
