/*
 * Declares two operations on one task detail: setting its memo and revoking it.
 */
package com.xh.smartclasstch.desktop.model;

import com.xh.business_module.db.TaskDetail;

public interface IClassRoomDesktopFragmentModel {
    void setTaskDetailMemo(TaskDetail taskDetail);
    void revokeTask(TaskDetail taskDetail);
}
