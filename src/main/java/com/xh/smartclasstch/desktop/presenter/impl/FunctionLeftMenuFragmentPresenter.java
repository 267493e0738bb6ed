/*
 * Keeps the left menu fragment's view reference given at construction and adds no behaviour beyond
 * XhBasePresenter; nothing in this class reads the stored field.
 */
package com.xh.smartclasstch.desktop.presenter.impl;

import com.xh.smartclasstch.desktop.presenter.IFunctionLeftMenuFragmentPresenter;
import com.xh.smartclasstch.desktop.ui.IFunctionLeftMenuFragmentView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class FunctionLeftMenuFragmentPresenter extends XhBasePresenter<IFunctionLeftMenuFragmentView> implements IFunctionLeftMenuFragmentPresenter {
    private IFunctionLeftMenuFragmentView mFunctionLeftMenuFragmentView;

    public FunctionLeftMenuFragmentPresenter(IFunctionLeftMenuFragmentView mFunctionLeftMenuFragmentView) {
        this.mFunctionLeftMenuFragmentView = mFunctionLeftMenuFragmentView;
    }
}
