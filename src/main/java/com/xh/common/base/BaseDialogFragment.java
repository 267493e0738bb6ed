/*
 * Dialog pages register their ContextMessage listener in onCreate and remove it in onDestroy,
 * receiving messages in onMsgEvent meanwhile. onCreateView prepares the window and inflates the
 * root view. onStart, which runs each time the dialog starts, applies the cancel rules, size,
 * gravity and animation that the overridable getters return. netWorkChange is called by the
 * hosting BaseActivity when connectivity changes.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;

/**
 * Base dialog: inflates getRootViewLayout() into mRootView, calls initView(), and sizes the
 * window from getDialogWidth/Height/Gravity when it shows.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View mRootView;
    protected StatusBarHelper mStatusBarHelper;
    private final ContextMessage.IMessageListener mMessageListener = this::onMsgEvent;

    protected abstract int getRootViewLayout();

    protected abstract void initView();

    protected abstract boolean isNeedHeadView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextMessage.addMessageListener(mMessageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is used without a dialog; in that case the title
        // feature is skipped and mStatusBarHelper stays null.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // requestFeature has to come before the dialog's content is set, which happens after
            // onCreateView returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            mStatusBarHelper = new StatusBarHelper(window);
        }
        mRootView = inflater.inflate(getRootViewLayout(), container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Cancelability is applied before the window check, so it takes effect even when there is
        // no window.
        setCancelable(getOnCancelEnable());
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(getOnCancelTouchOutside());
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.gravity = getDialogGravity();
        // Returning 0 leaves the window animation defined by the dialog's theme unchanged.
        if (getWindowAnimations() != 0) {
            params.windowAnimations = getWindowAnimations();
        }
        window.setAttributes(params);
        // Relies on mStatusBarHelper having been created in onCreateView, which only happened if
        // the dialog had a window at that point.
        if (isFullScreenWithStatusBar()) {
            mStatusBarHelper.setFullScreen(true);
        }
    }

    @Override
    public void onDestroy() {
        ContextMessage.removeMessageListener(mMessageListener);
        super.onDestroy();
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    protected boolean getOnCancelTouchOutside() {
        return true;
    }

    protected boolean getOnCancelEnable() {
        return true;
    }

    protected int getWindowAnimations() {
        return 0;
    }

    protected boolean isFullScreenWithStatusBar() {
        return false;
    }

    public void onMsgEvent(String action, Object data) {
    }

    protected void netWorkChange(boolean isConnected, int netType) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        // Only works after onCreateView has set mRootView.
        return (T) mRootView.findViewById(id);
    }

    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress(false);
    }

    public void showProgress(String msg) {
        showProgress();
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }
}
