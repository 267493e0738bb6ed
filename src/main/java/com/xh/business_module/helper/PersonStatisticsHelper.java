package com.xh.business_module.helper;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which students of the classroom are online on the box. Nothing in this app reports online ids
 * yet, so the list stays empty; listeners would get the online ids and all students.
 */
public class PersonStatisticsHelper {

    public interface OnlineChangedListener {
        void onChanged(CopyOnWriteArrayList<Integer> boxOnlineUserList, ArrayList<ClassRoomStuListBean> allStudentClassItems);
    }

    /**
     * Number of students on the current desktop, set by the relation handling.
     */
    public int mCurrentDeskTopTotalStudentSize;

    private final CopyOnWriteArrayList<Integer> boxOnlineUsers = new CopyOnWriteArrayList<>();
    private final List<OnlineChangedListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final PersonStatisticsHelper INSTANCE = new PersonStatisticsHelper();
    }

    public static PersonStatisticsHelper getInstance() {
        return Holder.INSTANCE;
    }

    private PersonStatisticsHelper() {
    }

    public void setOnlineChangedListener(OnlineChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnlineChangedListener(OnlineChangedListener listener) {
        listeners.remove(listener);
    }

    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return boxOnlineUsers;
    }

    /**
     * The classroom's students who are online.
     */
    public ArrayList<ClassRoomStuListBean> getOnlineList() {
        ArrayList<ClassRoomStuListBean> online = new ArrayList<>();
        for (ClassRoomStuListBean student : RelationManager.getInstance().getAllStudentClassItems()) {
            if (boxOnlineUsers.contains(student.getStuUserId())) {
                online.add(student);
            }
        }
        return online;
    }

    public boolean checkUserOnLine(long userId) {
        return boxOnlineUsers.contains((int) userId);
    }

    public void clear() {
        boxOnlineUsers.clear();
        listeners.clear();
        mCurrentDeskTopTotalStudentSize = 0;
    }
}
