package com.xh.business_module.schoolmode.stu.schoolmodel;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.schoolmode.listener.OnOpenSchoolModelHelper;

/**
 * The student side of switching a classroom into school mode: keeps the screens that wait for
 * the result, and leaves school mode when the classroom is left.
 */
public class SchoolModelStuOpenManager {
    private final OnOpenSchoolModelHelper mOpenSchoolModelHelper = new OnOpenSchoolModelHelper();

    private static class Holder {
        private static final SchoolModelStuOpenManager INSTANCE = new SchoolModelStuOpenManager();
    }

    public static SchoolModelStuOpenManager getInstance() {
        return Holder.INSTANCE;
    }

    private SchoolModelStuOpenManager() {
    }

    public void addOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        mOpenSchoolModelHelper.addOpenSchoolModelListener(listener);
    }

    public void removeOpenSchoolModelListener(OnOpenSchoolModelHelper.OnOpenSchoolModelListener listener) {
        mOpenSchoolModelHelper.removeOpenSchoolModelListener(listener);
    }

    /** Leaves the class box, when the classroom ran on it. */
    public void exitSchoolMode() {
        if (StudentClassRoomConfig.getInstance().isSchoolMode()) {
            SchoolModeConfig.clearData();
            StudentClassRoomConfig.getInstance().setSchoolMode(false);
            StudentClassRoomConfig.getInstance().setSchoolModeBoxIpAddress("");
        }
    }
}
