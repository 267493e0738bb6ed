/*
 * A header bar for an edit mode that shows a select-all check box, a selected-count label and a
 * cancel button, all inflated from a layout into this LinearLayout. User taps on the check box and
 * on cancel go to one OnEditChangeListener set through setOnCallBackListener. The setters let the
 * owner update the count and the check state without triggering that listener.
 */
package com.xh.smartclasstch.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclasstch.R;

public class TopEditView extends LinearLayout implements View.OnClickListener {
    private CheckBox cbAllChoose;
    private TextView tvChooseNum;
    private View rootView;
    private TextView tvCancel;
    private OnEditChangeListener listener;

    public TopEditView(Context context) {
        this(context, null);
    }

    public TopEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching with true makes the inflated layout a child of this view, so the findViewById
        // calls below can find its views.
        LayoutInflater.from(context).inflate(R.layout.layout_top_edit_view, this, true);
        cbAllChoose = findViewById(R.id.cb_all);
        tvChooseNum = findViewById(R.id.tv_choose_num);
        rootView = findViewById(R.id.rl_edit_mode);
        tvCancel = findViewById(R.id.tv_cancel);
        initListener();
    }

    private void initListener() {
        tvCancel.setOnClickListener(this);
        // Registering the container makes it clickable, so taps on it stop here; onClick only
        // notifies the listener for the cancel id.
        rootView.setOnClickListener(this);
        cbAllChoose.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed is true only for a user tap, so calling setChecked from code updates the
            // box without calling onCheckChange.
            if (buttonView.isPressed()) {
                if (listener != null) {
                    listener.onCheckChange(isChecked);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancelClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnCallBackListener(OnEditChangeListener listener) {
        this.listener = listener;
    }

    public void setChooseNum(String chooseNum) {
        tvChooseNum.setText(String.format(getContext().getString(R.string.home_select_num), chooseNum));
    }

    public void setChecked(boolean isChecked) {
        cbAllChoose.setChecked(isChecked);
    }

    public boolean getChecked() {
        return cbAllChoose.isChecked();
    }

    public boolean isCheckAll() {
        return cbAllChoose.isChecked();
    }

    public interface OnEditChangeListener {
        void onCheckChange(boolean checked);

        void onCancelClick();
    }
}
