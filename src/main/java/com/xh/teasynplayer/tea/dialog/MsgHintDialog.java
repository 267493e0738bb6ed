/*
 * A hint dialog with an optional title, body text and confirm label. Chained setters store the
 * values, and show() applies them to the views after super.show() and attaches the confirm
 * handler. Confirm calls dialogListener.onConfirm() if a listener is present, then dismisses.
 * Dismissal clears the listener, so it must be set again before the dialog is reused.
 */
package com.xh.teasynplayer.tea.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.BaseDialog;
import com.xh.teasynplayer_module.R;

public class MsgHintDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvText;
    private TextView tvConfirm;

    private String titleStr;
    private String textStr;
    private String confirmStr;

    public MsgHintDialog(BaseActivity activity) {
        super(activity);
        // The content view must be set before findView(), or the lookups would find nothing.
        setContentView(R.layout.msg_hint_dialog);
        findView();
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_title);
        tvText = findViewById(R.id.tv_text);
        tvConfirm = findViewById(R.id.tv_confirm);
    }

    public MsgHintDialog setTitle(String title) {
        this.titleStr = title;
        return this;
    }

    public MsgHintDialog setText(String text) {
        this.textStr = text;
        return this;
    }

    public MsgHintDialog setConfirm(String confirm) {
        this.confirmStr = confirm;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Setters called before show() take effect here. Setters called while the dialog is
        // already showing are not applied until the next show().
        initView();
        initListener();
    }

    private void initView() {
        // A null or empty title or text hides its view entirely. An empty confirm string keeps the
        // layout's own button label.
        if (TextUtils.isEmpty(titleStr)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleStr);
        }
        if (TextUtils.isEmpty(textStr)) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(textStr);
        }
        if (!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
    }

    private void initListener() {
        tvConfirm.setOnClickListener(v -> {
            if (dialogListener != null) {
                dialogListener.onConfirm();
            }
            // The listener runs before dismiss(), because dismiss() nulls it.
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the listener after every dismissal, whether it was triggered by confirm or from
        // elsewhere.
        dialogListener = null;
    }
}
