package com.xh.common.manager;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The students of the current classroom, as the relation handling of the class detail sets them.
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

    public synchronized void setAllStudentClassItems(List<ClassRoomStuListBean> list) {
        students.clear();
        if (list != null) {
            students.addAll(list);
        }
    }

    public synchronized ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return new ArrayList<>(students);
    }

    public synchronized int getStuTotalCount() {
        return students.size();
    }
}
