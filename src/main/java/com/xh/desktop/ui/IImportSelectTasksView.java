/*
 * Receives fetched TaskDetail lists and is told once a task import has succeeded.
 */
package com.xh.desktop.ui;

import com.xh.business_module.db.TaskDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IImportSelectTasksView extends IBaseView {
    void onGotTasks(List<TaskDetail> taskDetails);
    void onImportSuccess();
}
