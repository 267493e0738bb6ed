/*
 * Presenter contract that re-queries a desktop's full task list after setup and hands the
 * TaskDetail list back through callBackTaskList.
 */
package com.xh.smartclasstch.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IPrepareTaskListFragmentPresenter extends IBasePresenter{

    /**
     * 初始化后再查一遍
     */
    void queryAllTaskList(String deskTopId);

    /**
     * 初始化后再查一遍回调
     */
    void callBackTaskList(ArrayList<TaskDetail> taskDetailList);
}
