/*
 * Presenter contract for the main desktop. It loads classroom details and reports them through
 * callBackClassRoomDetail or callBackClassRoomDetailError, and it fetches the latest class data.
 * It also runs unLockPpt, which reports through unLockSuccess or unLockCallBackError.
 */
package com.xh.desktop.presenter;

import android.widget.FrameLayout;

import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IMainDeskTopPresenter extends IBasePresenter {
    void showOrHideAnim(FrameLayout mFrameLayout);
    void getClassRoomDetail(String classId);
    void getClassRoomDetail(String storageClassId, boolean fromViewDetail);
    void callBackClassRoomDetail(ClassDetailResponseBean response, boolean fromViewDetail);
    void exitInSchoolMode();

    /**
     * Besides the code and message, the error callback receives a storage class id, while the
     * success callback gets the fromViewDetail flag instead.
     */
    void callBackClassRoomDetailError(int code, String msg, String storageClassID);

    void getLatestClassDataSuccess(ClassDetailResponseDataBean data);
    void getLatestClassDataFailed(int code, String msg);

    void unLockPpt();

    void unLockSuccess();

    void unLockCallBackError(int code,String msg);
}
