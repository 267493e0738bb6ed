/*
 * Holds one shared list of classroom students behind the instance's lock; callers replace it whole
 * with setStudents and read copies or the count.
 */
package com.xh.common.manager;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;

/**
 * The students of the current classroom, as DeskTopRelationHelper sets them from its relations.
 */
public class RelationManager {

    private final ArrayList<ClassRoomStuListBean> students = new ArrayList<>();

    private static class Holder {
        private static final RelationManager INSTANCE = new RelationManager();
    }

    public static RelationManager getInstance() {
        return Holder.INSTANCE;
    }

    private RelationManager() {
    }

    public synchronized ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        // Returns a copy, so a caller may change or iterate it while setStudents runs.
        return new ArrayList<>(students);
    }

    public synchronized int getStuTotalCount() {
        return students.size();
    }

    public synchronized void setStudents(ArrayList<ClassRoomStuListBean> list) {
        // Clearing first means the new list replaces the old students rather than being added to
        // them.
        students.clear();
        students.addAll(list);
    }
}
