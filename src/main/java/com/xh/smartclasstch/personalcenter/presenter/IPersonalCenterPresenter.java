/*
 * Declares what the personal center presenter offers: the nickname update with its two result
 * callbacks, and the class permission query and change.
 */
package com.xh.smartclasstch.personalcenter.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IPersonalCenterPresenter extends IBasePresenter {

    public void updateNickName(String newNickName);

    public void callBackHasError(int errorCode, String errorMsg);

    public void updateSuccess();

    public void getUserDefaultClassPermission();

    public void modifyPersonCenterControlAuth(int srcFlag, boolean isDefaultOpen);
}
