package com.xh.business_module.wxlogin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The sheet shown before the app starts on a class-box TV or after a WeChat sign-in: one button
 * that goes on with the start.
 */
public class BottomSheetDialogFragment extends DialogFragment {
    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        TextView enter = new TextView(requireContext());
        enter.setText("进入课堂");
        enter.setTextSize(24);
        enter.setPadding(48, 48, 48, 48);
        enter.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        return new AlertDialog.Builder(requireContext()).setView(enter).create();
    }
}
