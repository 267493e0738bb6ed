/*
 * Declares the request that loads the class list; its results arrive elsewhere.
 */
package com.xh.smartclasstch.studentmanager.model;

public interface IManageStudentModel {

    /**
     * 获取班级列表
     */
    void queryClassList();
}
