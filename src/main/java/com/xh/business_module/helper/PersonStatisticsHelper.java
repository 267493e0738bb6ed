package com.xh.business_module.helper;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which students of the classroom are online on the box (the class channel), as the online-person
 * service reports them; listeners get the online ids and all students.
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

    /** The online-person service's result: the desktop's student count and who of them is online. */
    public void setOnline(int totalStudentSize, List<Integer> onlineIds) {
        mCurrentDeskTopTotalStudentSize = totalStudentSize;
        boxOnlineUsers.retainAll(onlineIds);
        boxOnlineUsers.addAllAbsent(onlineIds);
        ArrayList<ClassRoomStuListBean> all = RelationManager.getInstance().getAllStudentClassItems();
        for (OnlineChangedListener listener : listeners) {
            listener.onChanged(boxOnlineUsers, all);
        }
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
            if (boxOnlineUsers.contains((int) student.getStuUserId())) {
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
