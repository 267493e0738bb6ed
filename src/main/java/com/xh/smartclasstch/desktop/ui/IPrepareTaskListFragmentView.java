/*
 * Delivers a loaded task list from the presenter to the prepare task fragment.
 */
package com.xh.smartclasstch.desktop.ui;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IPrepareTaskListFragmentView extends IBaseView {

    void callBackTaskList(ArrayList<TaskDetail> list);
}
