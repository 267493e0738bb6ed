/*
 * Declares the presenter for class lists and student selection: querying classes with a callback
 * for the result, merging selection reports, and looking up a stored report by its hash key.
 */
package com.xh.smartclasstch.studentmanager.presenter;

import com.xh.business_module.db.ClassDetail;
import com.xh.commbean.CallBackStudentBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IManageStudentPresenter extends IBasePresenter {

    /**
     * 获取班级列表
     */
    void queryClassList();

    /**
     * 查询班级列表回调函数
     *
     * @param classList
     */
    void callBackQueryClassList(ArrayList<ClassDetail> classList);

    void dohandleSelectStudents(CallBackStudentBean bean, String tag);

    CallBackStudentBean getCallBackStudentBean(int hashKey);

}
