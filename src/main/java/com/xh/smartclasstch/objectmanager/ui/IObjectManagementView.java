/*
 * Lists the updates the presenter pushes to the object management screen: group list and student
 * list refreshes, group delete results, a new group to append, and errors.
 */
package com.xh.smartclasstch.objectmanager.ui;

import com.xh.business_module.db.Student;
import com.xh.commbean.GroupBean;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IObjectManagementView extends IBaseView {
    void updateClassList(ArrayList<GroupBean> classList);
    void updateStudentList(long groupId, ArrayList<Student> studentArrayList);
    void deleteGroupSuccess();
    void deleteGroupError(int code, String msg);
    void addClassDetailToadapter(GroupBean classDetails);
    void callBackError(int code, String msg);
}
