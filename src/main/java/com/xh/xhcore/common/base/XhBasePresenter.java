package com.xh.xhcore.common.base;

/**
 * Base presenter: the screen attaches itself as mView when it is created and detaches when it is
 * destroyed, so callbacks that arrive later find mView null.
 */
public class XhBasePresenter<V> implements IBasePresenter {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
