/*
 * Declares the presenter contract for the object management screen: request methods the view calls
 * to load, query, change and delete classes and groups, and callback methods through which results
 * and errors come back to be forwarded to the view.
 */
package com.xh.smartclasstch.objectmanager.presenter;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.Student;
import com.xh.commbean.GroupBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IObjectManagementPresenter extends IBasePresenter {
    void getClassList();
    void callBackClassList(ArrayList<GroupBean> classList);
    void queryCallBackStudentList(long groupId, ArrayList<Student> studentArrayList, int groupType);
    void queryStudentList(long classId, int groupType);
    void changeStudentList(long groupId, ArrayList<Long> list);
    void deleteGroupById(long classBuildId);
    void deleteGroupSuccess();
    void deleteGroupError(int code, String msg);
    void addBuildSelfGroup(String groupName, long groupId, int position);
    void hideProgress();
    void doHandleClassDetail(ClassDetail classDetail);
    void callBackError(int code, String msg);
    void addOrDeleteStudentSuccess();

}
