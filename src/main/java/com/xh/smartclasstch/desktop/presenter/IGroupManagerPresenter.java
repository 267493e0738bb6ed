/*
 * Presenter contract with one method that handles relation data by an integer type.
 */
package com.xh.smartclasstch.desktop.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IGroupManagerPresenter extends IBasePresenter{

    void doHandleRelationData(int type);
}
