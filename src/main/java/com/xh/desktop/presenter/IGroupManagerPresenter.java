/*
 * Marker contract for the group manager presenter, adding nothing to IBasePresenter.
 */
package com.xh.desktop.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IGroupManagerPresenter extends IBasePresenter {

}
