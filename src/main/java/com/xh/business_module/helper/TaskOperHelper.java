/*
 * taskLockOper builds the lock path from ClassRoomConfig's user, classroom and desktop ids and
 * sends it as a PUT through HttpBusinessBaseReq. The call returns at once, and the outcome arrives
 * in the callback. A 200 reply with a task is written to the local task table and then broadcast.
 * Any other reply, or a failed request, shows a toast.
 */
package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CopyTaskBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Locks a class-desktop task on the students' screens, or unlocks a locked one (taskStatus 2).
 * The changed task is stored and shown again ("attach_refresh_desktop_adapter_position_info").
 */
public class TaskOperHelper {
    public static final int STATUS_LOCKED = 2;

    private static class Holder {
        private static final TaskOperHelper INSTANCE = new TaskOperHelper();
    }

    public static TaskOperHelper getInstance() {
        return Holder.INSTANCE;
    }

    private TaskOperHelper() {
    }

    public void taskLockOper(String taskId, int taskStatus) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // The lock flag inverts the current status: taskStatus 2 gives lock=false (unlock), and
        // any other value, e.g. 0 for task "abc", gives ".../tasks/abc/lock?lock=true".
        String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/lock?lock=%b",
                config.getUserId(), config.getClassRoomId(), config.getBeginClassRoomDeskTopId(), taskId, taskStatus != STATUS_LOCKED);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<CopyTaskBean>() {
            @Override
            public void successCallBack(CopyTaskBean bean) {
                // A transport success with a non-200 code or no data goes through failedCallBack,
                // so it shows the same toast as a network failure.
                if (bean.getCode() != 200 || bean.getData() == null) {
                    failedCallBack(bean.getCode(), bean.getMsg());
                    return;
                }
                TaskDetail task = bean.getData();
                // The table is updated before the broadcast, so it already holds the new status
                // when the refresh message goes out.
                TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
                ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", task);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Code and message are joined with no separator: 500 and "error" show "500error".
                ToastUtils.showShort(code + msg);
            }
        });
    }
}
