/*
 * Presenter contract for the teacher home page: reporting request errors, checking a classroom's
 * status, handling the back key with a boolean result, and teardown in onDestroy.
 */
package com.xh.smartclasstch.homepage.presenter;

import android.view.KeyEvent;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ITeacherHomePagePresenter extends IBasePresenter {

    public void callBackHasError(int errorCode, String errorMsg);

    public void checkClassRoomStatus(ClassRoomDetail classRoomBean);

    /**
     * 当点击返回按钮时
     */
    public boolean onKeyDownBack(int keyCode, KeyEvent event);

    public void onDestroy();
}
