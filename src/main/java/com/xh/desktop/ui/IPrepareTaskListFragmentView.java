/*
 * Receives the prepared task list loaded for this fragment so it can display it.
 */
package com.xh.desktop.ui;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IPrepareTaskListFragmentView extends IBaseView {

    void callBackTaskList(ArrayList<TaskDetail> taskDetailArrayList);
}
