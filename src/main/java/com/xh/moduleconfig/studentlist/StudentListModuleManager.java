package com.xh.moduleconfig.studentlist;

import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.helper.StudentListStatusHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the student-list (名单) tool, whose list panel is not part of this app: it keeps
 * whether the list is open and tells its listeners (the tool bar) and the synced player.
 */
public class StudentListModuleManager {
    private final List<IStudentListListener> listeners = new CopyOnWriteArrayList<>();
    private boolean isOpen;

    private static class Holder {
        private static final StudentListModuleManager INSTANCE = new StudentListModuleManager();
    }

    public static StudentListModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private StudentListModuleManager() {
    }

    /**
     * The list starts closed as a class or a synced scene begins.
     */
    public void teaInit() {
        isOpen = false;
    }

    public void addOnStudentListListener(IStudentListListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnStudentListListener(IStudentListListener listener) {
        listeners.remove(listener);
    }

    public void requestOpenStudentList() {
        setOpen(true);
    }

    public void requestCloseStudentList() {
        if (isOpen) {
            setOpen(false);
        }
    }

    private void setOpen(boolean open) {
        isOpen = open;
        for (IStudentListListener listener : listeners) {
            listener.onOpenOrCloseStatusChange(open);
        }
        StudentListStatusHelper.getInstance().doStatus(open ? 1 : 0);
    }
}
