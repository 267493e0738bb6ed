/*
 * Presenter contract for the left menu fragment that adds no methods.
 */
package com.xh.smartclasstch.desktop.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IFunctionLeftMenuFragmentPresenter extends IBasePresenter {
}
