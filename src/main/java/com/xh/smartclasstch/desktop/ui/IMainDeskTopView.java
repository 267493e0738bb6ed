/*
 * Tells the main desktop screen when class details have loaded and when teardown has finished.
 */
package com.xh.smartclasstch.desktop.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IMainDeskTopView extends IBaseView {

    void callBackGetClassDetailSuccess();

    void destroySuccess();
}
