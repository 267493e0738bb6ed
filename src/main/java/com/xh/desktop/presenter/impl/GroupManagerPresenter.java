/*
 * Presenter for group management that only stores its view and offers a null check on the base
 * class's mView.
 */
package com.xh.desktop.presenter.impl;

import com.xh.desktop.presenter.IGroupManagerPresenter;
import com.xh.desktop.ui.IGroupManagerView;
import com.xh.xhcore.common.base.XhBasePresenter;

public class GroupManagerPresenter extends XhBasePresenter<IGroupManagerView> implements IGroupManagerPresenter {

    private IGroupManagerView groupManagerView;
    private int index;

    public GroupManagerPresenter(IGroupManagerView groupManagerView) {
        this.groupManagerView = groupManagerView;
    }



    /**
     * 判断视图是否为空
     *
     * @return 返回true表示为空,否则不为空
     */
    public boolean mViewIsNull() {
        // True when no view is attached; callers can test it before touching mView.
        return mView == null;
    }
}
