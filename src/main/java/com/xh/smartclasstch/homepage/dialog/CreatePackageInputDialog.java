/*
 * Shows an input dialog for naming a package, with a remaining-character counter. The confirm
 * button and the IME done key both go to one confirm handler. Callers set the hint, initial text,
 * button text, length limit and callback, then call show. show builds the view and registers a
 * lifecycle listener on the activity that was on top when this object was made. Confirm passes
 * non-empty text to the callback and leaves closing to the caller through dissmissDialog, which
 * also unregisters the listener and drops the view references.
 */
package com.xh.smartclasstch.homepage.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.dialog.CustomInputDialog;
import com.xh.common.util.BaseNoDoubleClickListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

import java.lang.ref.WeakReference;

public class CreatePackageInputDialog {
    private CustomInputDialog confirmDialog;
    private String msgHint;
    /**
     * Must stay non-null, because it is trimmed without a check when the dialog is built.
     */
    private String msgContent = "";
    private View tvSecButton;
    private EditText etDialogContent;
    private TextView tvNum;
    private String confirmText;
    /**
     * Applied as a length filter when the view is built, so set it before show; it also sets the
     * counter's starting value.
     */
    private int maxInputValue = 18;
    /**
     * Captured once at construction; showDialog rebuilds it only when the reference itself is
     * null, not when the activity it held is gone.
     */
    private WeakReference<BaseActivity> weakReference;


    private IDialogButtonOnClickListener dialogButtonOnClickListener;

    public CreatePackageInputDialog() {
        weakReference = new WeakReference<BaseActivity>((BaseActivity) ContextMessage.getTopActivity());
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setCallBackListener(IDialogButtonOnClickListener iDialogButtonOnClickListener) {
        this.dialogButtonOnClickListener = iDialogButtonOnClickListener;
    }

    /**
     * Only the first flag is used, for both back-key and outside-touch cancel; with no flag the
     * dialog keeps its defaults.
     */
    public void show(boolean... cancelable) {
        confirmDialog = createConfirmAlert(dialogButtonOnClickListener);
        if (cancelable.length > 0) {
            confirmDialog.setCancelable(cancelable[0]);
            confirmDialog.setCanceledOnTouchOutside(cancelable[0]);
        }
        if (weakReference.get() != null){
            weakReference.get().addActivityLifeListener(mActivityLifeListener);
        }
    }

    public void setMsgHint(String msgHint) {
        this.msgHint = msgHint;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setMaxInputValue(int maxInputValue) {
        this.maxInputValue = maxInputValue;
    }

    private CustomInputDialog createConfirmAlert(final IDialogButtonOnClickListener... listeners) {
        View view = LayoutInflater.from(Utils.getContext()).inflate(R.layout.layout_create_package_name, null);
        tvSecButton = view.findViewById(R.id.tv_confirm);
        etDialogContent = view.findViewById(R.id.etDialogContent);
        tvNum = view.findViewById(R.id.tv_num);
        // The filter also applies to the prefilled text set below, so content longer than the
        // limit is cut to it.
        etDialogContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputValue)});
        if (!TextUtils.isEmpty(msgHint)) {
            etDialogContent.setHint(msgHint);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            ((TextView) tvSecButton).setText(confirmText);
        }
        etDialogContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows what is left: with limit 18 and text "abc" it shows 15.
                // Setting the prefilled text fires this too.
                String trim = etDialogContent.getText().toString();
                int num = maxInputValue;
                if (!TextUtils.isEmpty(trim)) {
                    num = maxInputValue - trim.length();
                }
                tvNum.setText(String.valueOf(num));
            }
        });
        etDialogContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 状态完成监控
                doConfirmEvent(listeners);
                return true;
            }
            return false;
        });
        tvSecButton.setOnClickListener(new BaseNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                doConfirmEvent(listeners);
            }
        });
        // The content is trimmed, then parsed as HTML below, so tags render and entities such as
        // "&amp;" become "&".
        msgContent = msgContent.trim();
        // The dialog is shown before the text is set. The text is set after the filter and watcher
        // are attached, so both apply to it.
        CustomInputDialog customInputDialog = showDialog(view);

        etDialogContent.setText(Html.fromHtml(msgContent));
        etDialogContent.requestFocus();
        // The keyboard opens 300 ms later through the shared handler.
        Utils.sHandler.postDelayed(() -> {
            KeyboardUtils.showSoftInput(etDialogContent);
        },300);

        // Puts the cursor after any prefilled text; failures are printed and ignored.
        if (!TextUtils.isEmpty(etDialogContent.getText().toString())) {
            int length = etDialogContent.getText().length();
            if (length > 0){
                try {
                    etDialogContent.setSelection(length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs however the dialog closes: it unregisters the lifecycle listener and tells the
        // first callback, if there is one, through dismiss.
        customInputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (weakReference != null && weakReference.get() != null) {
                    weakReference.get().removeActivityLifeListener(mActivityLifeListener);
                }
                if (listeners != null && listeners.length > 0 && listeners[0] != null) {
                    listeners[0].dismiss();
                }
            }
        });
        return customInputDialog;

    }

    private OnActivityLifeListener mActivityLifeListener = new OnActivityLifeListener() {
        @Override
        public void onLifeCall(Activity activity, int lifeEvent) {
            if (weakReference == null){
                return;
            }
            // Events from any other activity are ignored; only codes 7 and 8 from the captured
            // activity close the dialog.
            if (activity != weakReference.get()){
                return;
            }
            // 所在页面生命周期变化时关闭弹窗
            if (lifeEvent == 7 || lifeEvent == 8) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    dissmissDialog();
                }
            }
        }
    };



    /**
     * 处理dialog确认事件
     */
    private void doConfirmEvent(IDialogButtonOnClickListener[] listeners) {
        // Empty text shows a toast and keeps the dialog open. The text is passed as typed, not
        // trimmed. With no callback, confirm just closes the dialog.
        try {
            if (listeners != null && listeners.length > 0 && listeners[0] != null) {
                String trim = etDialogContent.getText().toString();
                if (!TextUtils.isEmpty(trim)) {
                    listeners[0].confirmClick(trim);
                } else {
                    ToastUtils.showShort("请输入内容");
                }
            } else {
                dissmissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public CustomInputDialog showDialog(View view) {
        if (weakReference == null){
            weakReference = new WeakReference<BaseActivity>((BaseActivity) ContextMessage.getTopActivity());
        }
        CustomInputDialog customDialog = new CustomInputDialog(weakReference.get());
        customDialog.show();
        Window window = customDialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing this flag lets the window's EditText take soft-keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setDimAmount(0.2f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = -20;  //>0 向下偏移  <0 向上偏移
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        return customDialog;
    }

    /**
     * Clears the callback and view references, so a later show on the same object builds the
     * dialog with a null callback, and confirm then only closes it. Exceptions are caught and
     * printed.
     */
    public void dissmissDialog() {
        try {
            if (weakReference.get() != null) {
                weakReference.get().removeActivityLifeListener(mActivityLifeListener);
            }
            dialogButtonOnClickListener = null;
            tvSecButton = null;
            etDialogContent = null;
            confirmDialog.onDetachedFromWindow();
            if (confirmDialog != null && confirmDialog.getWindow() != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * confirmClick always receives non-empty text; dismiss is called from the dialog's dismiss
     * listener.
     */
    public interface IDialogButtonOnClickListener {
        void confirmClick(String content);
        void dismiss();
    }
}
