package com.xh.common.dialog;

import android.util.TypedValue;
import android.widget.TextView;

import com.xh.common.base.BaseActivity;

/**
 * Confirm dialog: a title, an optional text, and cancel/confirm buttons that call the listener's
 * onCancel/onConfirm. The listener is read when a button is pressed, so it may be set after
 * toShow().
 */
public class ConfirmDialog extends CustomDialog {
    protected BaseActivity mActivity;
    private int textColor;
    private int textSize;

    public ConfirmDialog(BaseActivity activity) {
        super(activity);
        mActivity = activity;
        setCancel("取消");
        setConfirm("确定");
    }

    public ConfirmDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    public ConfirmDialog setText(String text) {
        setMessage(text);
        return this;
    }

    public ConfirmDialog setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** Size of the text in pixels. */
    public ConfirmDialog setTextSize(int size) {
        textSize = size;
        return this;
    }

    public ConfirmDialog setConfirm(String confirm) {
        setButton(BUTTON_POSITIVE, confirm, (dialog, which) -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
        });
        return this;
    }

    public ConfirmDialog setCancel(String cancel) {
        setButton(BUTTON_NEGATIVE, cancel, (dialog, which) -> {
            if (dialogListener != null) {
                dialogListener.onCancel();
            }
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
        TextView tvText = findViewById(android.R.id.message);
        if (tvText != null) {
            if (textColor != 0) {
                tvText.setTextColor(textColor);
            }
            if (textSize > 0) {
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }
}
