package com.xh.studentlist.manager;

import com.xh.moduleconfig.studentlist.StudentListModuleManager;

/**
 * The student list as the synced player reaches it; the list's state is kept by
 * StudentListModuleManager.
 */
public class StudentListTeaManager {

    private static class Holder {
        private static final StudentListTeaManager INSTANCE = new StudentListTeaManager();
    }

    public static StudentListTeaManager getInstance() {
        return Holder.INSTANCE;
    }

    private StudentListTeaManager() {
    }

    public void requestClose() {
        StudentListModuleManager.getInstance().requestCloseStudentList();
    }
}
