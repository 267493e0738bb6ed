/*
 * Callbacks for the main desktop screen: teardown finished, an error dialog with an optional
 * reboot flag, loaded class details, and a PPT unlock that needs a UI update.
 */
package com.xh.desktop.ui;

import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.base.IBaseView;

public interface IMainDeskTopView extends IBaseView {
    public void destroySuccess();
    public void showErrorDialog(boolean conformErrorReboot, String msgTxt);

    /**
     * 获取班级详情回调
     */
    void callBackGetClassDetailSuccess(ClassDetailResponseDataBean classDetailResponseDataBean);

    void unLockPptUpdateUi();
}
