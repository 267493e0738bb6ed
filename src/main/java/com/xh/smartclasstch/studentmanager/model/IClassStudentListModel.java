/*
 * Declares the lookup of a class's students by class id.
 */
package com.xh.smartclasstch.studentmanager.model;

import com.xh.business_module.db.Student;

import java.util.ArrayList;

public interface IClassStudentListModel {
    ArrayList<Student> queryStudentListByClassId(long classId);
}
