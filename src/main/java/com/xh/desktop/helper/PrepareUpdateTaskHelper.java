/*
 * Holds one shared set of task ids that count as updated. Given the in and out task lists, it sets
 * status 4 on every task whose id is in the set, then empties the set. The set must be filled with
 * setUpdatedTaskIds before setTaskUpdateState is called, because that call uses it up.
 */
package com.xh.desktop.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * @desc 已更新的任务
 */
public class PrepareUpdateTaskHelper {

   private static final int TASK_STATUS_UPDATE = 4; //已更新的任务状态

    /**
     * getUpdatedTaskIds returns this live set, not a copy, so changes made through it are seen
     * here.
     */
    private Set<String> updatedTaskIds = new HashSet<String>();//已更新任务的taskId

    private volatile static PrepareUpdateTaskHelper helper;

    private PrepareUpdateTaskHelper() {
    }

    /**
     * The volatile field lets the unsynchronized first check see a fully built instance. The
     * second check stops two threads that both saw null from each creating one.
     */
    public static PrepareUpdateTaskHelper getInstance() {
        if (helper == null) {
            synchronized (PrepareUpdateTaskHelper.class) {
                if (helper == null) {
                    helper = new PrepareUpdateTaskHelper();
                }
            }
        }
        return helper;
    }

    public Set<String> getUpdatedTaskIds() {
        return updatedTaskIds;
    }

    /**
     * Replaces the contents, not the reference, so a set obtained earlier from getUpdatedTaskIds
     * sees the new ids.
     */
    public void setUpdatedTaskIds(Set<String> taskIds) {
        updatedTaskIds.clear();
        updatedTaskIds.addAll(taskIds);
    }

    public void clear() {
        if (updatedTaskIds != null) {
            updatedTaskIds.clear();
        }
    }

    public void setTaskUpdateState(ArrayList<TaskDetail> inList, ArrayList<TaskDetail> outList) {
        checkTaskAndSet(inList);
        checkTaskAndSet(outList);
        // Clearing only after both lists lets an id found in both mark both tasks. A second call
        // with no new ids then changes nothing.
        clear();
    }

    /**
     * 判断哪些任务已更新，如果已更新则修改任务的状态值
     * @param taskList
     */
    private void checkTaskAndSet(ArrayList<TaskDetail> taskList) {
        if (!Utils.isListEmpty(taskList)) {
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                TaskDetail task = taskList.get(i);
                String taskId = task.getTaskId();
                if (updatedTaskIds.contains(taskId)) {
                    task.setTaskStatus(TASK_STATUS_UPDATE);
                }
            }
        }
    }
}
