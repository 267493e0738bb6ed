package com.xh.xhcore.common.base;

/**
 * What every screen offers its presenter: the shared progress dialog and a toast.
 */
public interface IBaseView {
    void showProgress();

    void showProgress(String msg);

    void hideProgress();

    void showToast(String msg);
}
