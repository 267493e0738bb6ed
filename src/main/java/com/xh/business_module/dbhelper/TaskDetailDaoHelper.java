/*
 * Stores desktop tasks in table TaskDetail keyed by task id. Desktop id, task type, item type,
 * status, creation time and index are copied into columns that the queries filter and sort on.
 * List queries restrict to one desktop and to non-negative task types, so the virtual rows are
 * reached only through their own lookups. Updates read a task, change its bean and store it again
 * through insert, which keeps the copied columns in step with the json.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of the desktops, by task id. The virtual sign-in (task type -1) and sign-out (-2)
 * rows of a prepare desktop are kept apart from its task lists.
 */
public class TaskDetailDaoHelper extends JsonTableDbHelper<TaskDetail> {
    /**
     * The taskType >= 0 condition excludes the virtual sign-in (-1) and sign-out (-2) rows.
     */
    private static final String ON_DESKTOP = "desktopId = ? and taskType >= 0";
    private static final String NEWEST_FIRST = "createTime desc";
    // Task types of PPT, word and pdf; pictures (2, 3) also count as difficult-point material.
    private static final String RESOURCE_TYPES = " and taskType in (8, 11, 14)";
    /**
     * The type filters start with " and ", so they append to ON_DESKTOP to form a single where
     * clause with one bound desktop id.
     */
    private static final String DIFFICULT_TYPES = " and taskType in (2, 3, 8, 11, 14)";

    private TaskDetailDaoHelper() {
        super(TaskDetail.class);
    }

    private static class Holder {
        private static final TaskDetailDaoHelper INSTANCE = new TaskDetailDaoHelper();
    }

    public static TaskDetailDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "TaskDetail";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists TaskDetail(taskId text primary key, desktopId text,"
                + " taskType integer, itemType integer, taskStatus integer, createTime integer,"
                + " idx integer, json text)");
    }

    /** Stores the task, replacing the stored one with the same task id. */
    public void insert(TaskDetail task) {
        // A null task is ignored, so a null inside a batch is skipped rather than failing the
        // transaction.
        if (task == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("taskId", task.getTaskId());
        values.put("desktopId", task.getDesktopId());
        values.put("taskType", task.getTaskType());
        values.put("itemType", task.getItemType());
        values.put("taskStatus", task.getTaskStatus());
        values.put("createTime", task.getCreateTime());
        // idx holds the task's index; the ascending list queries sort on it, and updateIndex
        // changes it by re-inserting the bean.
        values.put("idx", task.getIndex());
        replace(values, task);
    }

    public void insert(List<TaskDetail> tasks) {
        if (tasks == null) {
            return;
        }
        // The whole batch runs in one transaction under the lock; an exception rolls back every
        // task of the batch.
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (TaskDetail task : tasks) {
                    insert(task);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void updateTaskDetail(TaskDetail task) {
        insert(task);
    }

    public void deleteTasks(List<TaskDetail> tasks) {
        if (tasks == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            // Each task is deleted by its own statement, outside any transaction. Holding the lock
            // keeps other calls through this helper from running between the deletes.
            for (TaskDetail task : tasks) {
                deleteTaskByTaskId(task.getTaskId());
            }
        }
    }

    public void deleteTaskByTaskId(String taskId) {
        delete("taskId = ?", taskId);
    }

    public void deleteTaskByDeskTopId(String desktopId) {
        // This filter has no task-type condition, so it removes every row of the desktop, virtual
        // sign-in and sign-out rows included.
        delete("desktopId = ?", desktopId);
    }

    public TaskDetail queryTaskDetailById(String taskId) {
        return queryOne("taskId = ?", taskId);
    }

    /** The tasks of a desktop by index, as the prepare desktop orders them. */
    public ArrayList<TaskDetail> queryAllTaskListAsc(String desktopId) {
        // Ascending idx: a task with index 0 is listed before one with index 1.
        return query(ON_DESKTOP, new String[]{desktopId}, "idx asc");
    }

    /** The tasks of a desktop, newest first, as the class desktop orders them. */
    public ArrayList<TaskDetail> queryAllTaskByDescCreateTime(String desktopId) {
        return query(ON_DESKTOP, new String[]{desktopId}, NEWEST_FIRST);
    }

    public ArrayList<TaskDetail> queryMaterialTaskByDescCreateTime(String desktopId) {
        // Returns the same result as queryAllTaskByDescCreateTime; no material filter is applied.
        return queryAllTaskByDescCreateTime(desktopId);
    }

    public ArrayList<TaskDetail> queryPrepareDesktopList(String desktopId) {
        // Also identical to queryAllTaskByDescCreateTime.
        return queryAllTaskByDescCreateTime(desktopId);
    }

    public ArrayList<TaskDetail> queryResouceTaskList(String desktopId) {
        // Only the PPT, word and pdf task types, ordered by idx.
        return query(ON_DESKTOP + RESOURCE_TYPES, new String[]{desktopId}, "idx asc");
    }

    public ArrayList<TaskDetail> queryDifficultTaskList(String desktopId) {
        return query(ON_DESKTOP + DIFFICULT_TYPES, new String[]{desktopId}, "idx asc");
    }

    /** The task with this id on this desktop, or null. */
    public TaskDetail queryDIfficultTaskById(String taskId, String desktopId) {
        // There is no task-type filter here, so any row of the desktop matches, virtual rows
        // included.
        return queryOne("taskId = ? and desktopId = ?", taskId, desktopId);
    }

    public TaskDetail queryVirtualSignInTask(String desktopId) {
        // Returns null when the desktop has no virtual sign-in row.
        return queryOne("desktopId = ? and taskType = -1", desktopId);
    }

    public TaskDetail queryVirtualSignOutTask(String desktopId) {
        return queryOne("desktopId = ? and taskType = -2", desktopId);
    }

    /** Whether the class desktop has a locked PPT, word, pdf or cloud-bean material task. */
    public boolean hasTutorExitLockPptTask() {
        // Filters on itemType rather than taskType, and only taskStatus 2 counts. The desktop id
        // is read from ClassRoomConfig at call time.
        return queryOne("desktopId = ? and itemType in (8, 11, 14, 18) and taskStatus = 2",
                ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()) != null;
    }

    public void updateDeskTopDefaultByTaskId(String taskId, String defaultDesktopId, String defaultDesktopName) {
        synchronized (LOCK_OBJECT) {
            // The read and the write happen under one hold of the lock, so no other write through
            // this helper can land between them. An unknown task id does nothing.
            TaskDetail task = queryTaskDetailById(taskId);
            if (task != null) {
                task.setDefaultDesktopId(defaultDesktopId);
                task.setDefaultDesktopName(defaultDesktopName);
                insert(task);
            }
        }
    }

    /** Writes the indexes of a sort reply: items with taskId and index. */
    public void updateIndex(List<?> sorted) {
        synchronized (LOCK_OBJECT) {
            for (Object item : sorted) {
                // Any bean type works as long as Gson writes fields named taskId and index. An
                // item that serializes to something other than a JSON object makes getAsJsonObject
                // throw.
                JsonObject json = gson.toJsonTree(item).getAsJsonObject();
                JsonElement taskId = json.get("taskId");
                JsonElement index = json.get("index");
                TaskDetail task = taskId == null ? null : queryTaskDetailById(taskId.getAsString());
                // Items lacking either field, or naming a task that is not stored, are skipped.
                // For example, {taskId: "a", index: 2} rewrites task a with idx 2 in both the
                // column and the json.
                if (task != null && index != null) {
                    task.setIndex(index.getAsInt());
                    insert(task);
                }
            }
        }
    }
}
