/*
 * Declares the presenter side of a class's student list: filtering by a text value, plus the query
 * and its callback, which carries the class id back with the loaded students.
 */
package com.xh.smartclasstch.studentmanager.presenter;

import com.xh.business_module.db.Student;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IClassStudentListPresenter extends IBasePresenter {
    void dofilterDateList(String filtervalue, long classId);

    /**
     * 通过班级查询班级学生名单
     *
     * @param classId
     */
    void queryStudentListByClassId(long classId);

    /**
     * 查询班级学生名单回调函数
     *
     * @param classId
     * @param students
     */
    void callBackStudentListByClassId(long classId, ArrayList<Student> students);
}
