/*
 * Presenter contract for a folder's prepared task list: queryAllTaskList starts the load and
 * callBackTaskList hands the tasks back.
 */
package com.xh.desktop.presenter;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

public interface IPrepareTaskListFragmentPresenter extends IBasePresenter {
    void queryAllTaskList(String folderId);
    void callBackTaskList(ArrayList<TaskDetail> taskDetails);
}
