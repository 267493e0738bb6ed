/*
 * Declares the view callback that receives a student list to display.
 */
package com.xh.smartclasstch.studentmanager.ui;

import com.xh.business_module.db.Student;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IClassStudentListView extends IBaseView {
    void updateListData(ArrayList<Student> studentList);

}
