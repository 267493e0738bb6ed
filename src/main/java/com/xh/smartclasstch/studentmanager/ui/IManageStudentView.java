/*
 * Declares view callbacks for the class list and for the merged selection state with its selected
 * student ids.
 */
package com.xh.smartclasstch.studentmanager.ui;

import com.xh.business_module.db.ClassDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IManageStudentView extends IBaseView {

    /**
     * 获取班级列表
     *
     * @param classList
     */
    void updateClassList(ArrayList<ClassDetail> classList);

    void updateSelectStudent(boolean isfilter,boolean recoveryMode, boolean isSelectAll, ArrayList<Long> checkStudentIdList);
}
