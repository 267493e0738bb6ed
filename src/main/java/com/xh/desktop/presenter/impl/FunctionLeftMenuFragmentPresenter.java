/*
 * Presenter for the left menu fragment that only stores the view passed to its constructor and
 * adds no behavior of its own.
 */
package com.xh.desktop.presenter.impl;

import com.xh.desktop.presenter.IFunctionLeftMenuFragmentPresenter;
import com.xh.desktop.ui.IFunctionLeftMenuFragmentView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 功能菜单presenter
 */

public class FunctionLeftMenuFragmentPresenter extends XhBasePresenter<IFunctionLeftMenuFragmentView> implements IFunctionLeftMenuFragmentPresenter {
    /**
     * Kept apart from the base class's mView.
     */
    private IFunctionLeftMenuFragmentView mFunctionLeftMenuFragmentView;


    public FunctionLeftMenuFragmentPresenter(IFunctionLeftMenuFragmentView mFunctionLeftMenuFragmentView) {
        this.mFunctionLeftMenuFragmentView = mFunctionLeftMenuFragmentView;
    }

}
