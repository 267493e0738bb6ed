/*
 * Holds one sync reply's data: three separate TaskDetail lists and the classroom's detail, each
 * given by a getter that returns the stored list or object itself rather than a copy.
 */
package com.xh.responsebean;

import com.xh.business_module.db.TaskDetail;
import java.util.ArrayList;

/**
 * The tasks of a desktop since the stamp sent (limitStamp): t is the new stamp.
 */
public class TaskDetailResponseDataBean {
    private long t;
    private ArrayList<TaskDetail> page;
    private ArrayList<TaskDetail> teaChangeList;
    private ArrayList<TaskDetail> teaChangeListOfDeleted;
    /**
     * Sent beside the task lists, so one reply carries both the classroom and its tasks.
     */
    private ClassDetailResponseDataBean classroomDetail;

    public long getT() {
        return t;
    }

    public ArrayList<TaskDetail> getPage() {
        return page;
    }

    public ArrayList<TaskDetail> getTeaChangeList() {
        return teaChangeList;
    }

    public ArrayList<TaskDetail> getTeaChangeListOfDeleted() {
        return teaChangeListOfDeleted;
    }

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }
}
