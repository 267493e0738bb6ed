/*
 * Pages register their ContextMessage listener in onCreate and, in onDestroy, remove it before
 * their own cleanup and presenter detach. View creation runs layout inflation, bundle reading,
 * presenter attachment and initView in that fixed order. Visibility reaches
 * onFragmentVisibleChange from three places: the first view creation, later setUserVisibleHint
 * calls and hide/show changes. The hosting BaseActivity forwards network changes to netWorkChange.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.IBaseView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base page: inflates layoutId(), reads its arguments in getBundleData(), attaches the presenter
 * from initPresenter(), then calls initView(). onFragmentVisibleChange follows what the user sees
 * (pager selection and hide/show).
 */
public abstract class BaseFragment<V extends IBaseView, P extends XhBasePresenter> extends ViewFindFragment
        implements IBaseView, View.OnClickListener, CommonDialogHelper.IDialogButtonOnClickListener {
    protected P presenter;
    protected View mContentView;
    private final ContextMessage.IMessageListener mMessageListener = this::onMsgEvent;

    protected abstract int layoutId();

    protected abstract void getBundleData();

    protected abstract void initView();

    public abstract P initPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextMessage.addMessageListener(mMessageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onBaseCreateView(inflater, container, savedInstanceState);
        // mRootView is set by setContentView inside onBaseCreateView; a subclass that overrides
        // onBaseCreateView must still call setContentView, or this returns null.
        return mRootView;
    }

    @SuppressWarnings("unchecked")
    protected void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false, so the container only supplies layout
        // params and the fragment manager adds the view itself.
        setContentView(inflater.inflate(layoutId(), container, false));
        // Arguments are read before the presenter and initView, so both can use what getBundleData
        // stored.
        getBundleData();
        presenter = initPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A visibility hint given before the view existed was dropped because mRootView was still
        // null, so the first visible state is reported here instead.
        if (getUserVisibleHint() && !isHidden()) {
            onFragmentVisibleChange(true);
        }
    }

    protected void setContentView(View view) {
        // Both fields always refer to the same inflated view.
        mRootView = view;
        mContentView = view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRootView != null) {
            onFragmentVisibleChange(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This path ignores the user-visible hint, so a hidden page that is shown again reports
        // visible even inside a pager.
        onFragmentVisibleChange(!hidden);
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onDestroy() {
        ContextMessage.removeMessageListener(mMessageListener);
        onMyDestroy();
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    protected void onMyDestroy() {
    }

    public void onMsgEvent(String action, Object data) {
    }

    protected void netWorkChange(boolean isConnected, int netType) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void firstButtonClick() {
    }

    @Override
    public void secButtonClick() {
    }

    public boolean getHasNoNetWorkStatus() {
        // Returns false when the host is not a BaseActivity, and in that case no toast is shown.
        return getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).getHasNoNetWorkStatus();
    }

    @Override
    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress(false);
    }

    @Override
    public void showProgress(String msg) {
        showProgress();
    }

    @Override
    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void showToast(String msg) {
        // Presenters call this from worker threads too; ToastUtils posts to the main thread.
        ToastUtils.showShort(msg);
    }
}
