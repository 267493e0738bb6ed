/*
 * Declares the callbacks the personal center presenter uses to report nickname, permission and
 * agent mode results.
 */
package com.xh.smartclasstch.personalcenter.ui;

import com.xh.xhcore.common.base.IBaseView;

public interface IPersonalCenterView extends IBaseView {

    public void updateSuccess();

    /**
     * 设置上机权限的回调
     * @param srcFlag 当前设置的功能点
     * @param isOpen  是否开起当前功能
     */
    public void callBackPermission(int srcFlag, boolean isOpen);
    /**
     * checkedId is passed back as given to changeAgentMode.
     */
    void changeAgentModeSuccess(int checkedId);

    void resetAgentMode();
}
