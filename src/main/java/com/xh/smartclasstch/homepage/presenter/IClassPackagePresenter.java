/*
 * Presenter contract for renaming and sharing a folder; ClassPackageModel reports rename results
 * through changeNameSuccessCallBack and callBackHasError.
 */
package com.xh.smartclasstch.homepage.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IClassPackagePresenter extends IBasePresenter {

    public void changeNameSuccessCallBack(String packageName);

    public void doChangePackageName(String packageName, String packageId);

    public void callBackHasError(int errorCode, String errorMsg);

    /**
     * 分享
     */
    public void requestPageShare(String packageId);
}
