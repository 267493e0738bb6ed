/*
 * Declares model actions for sending a task memo and revoking a task.
 */
package com.xh.desktop.model;

import com.xh.business_module.db.TaskDetail;

public interface IClassRoomDesktopFragmentModel {
    //发送备注
    void setTaskDetailMemo(TaskDetail taskDetailNeedTransMemo);

    //撤回任务
    void revokeTask(TaskDetail taskDetail, boolean isTest);


}
