/*
 * Declares the main desktop presenter contract. It covers the school-mode switch, toggling the
 * open-class animation on a given FrameLayout, and fetching a classroom's detail by id, answered
 * by a ClassDetailResponseBean callback or an error callback with two codes.
 */
package com.xh.smartclasstch.desktop.presenter;

import android.widget.FrameLayout;

import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IMainDeskTopPresenter extends IBasePresenter {

    /**
     * 进入无校控模式
     */
    void exitInSchoolMode();

    /**
     * 开课
     */
    void showOrHideAnim(FrameLayout flOpenClass);

    /**  出错
     * @param code
     * @param msg
     */
    void callBackClassRoomDetailError(int code, String trOCode, String msg);

    /**  请求老师是否允许panel信息
     * @param classroomid
     */
    void getClassRoomDetail(String classroomid);

    /**   返回到的请求老师是否允许panel信息
     */
    void callBackClassRoomDetail(ClassDetailResponseBean classDetailResponseBean);
}
