package com.xh.business_module.division_class;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

/**
 * The student's place in the open classroom: the desktop whose tasks it follows. The simple
 * (big-screen) client follows the classroom's whole desktop, the one StudentClassRoomConfig holds
 * once the task list was asked for.
 */
public class StuRelationManager {

    public static class StuRelation {
        private final String desktopId;

        StuRelation(String desktopId) {
            this.desktopId = desktopId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        /** The desktop shown now; the simple client never leaves its one desktop. */
        public String getCurrentDesktopId() {
            return desktopId;
        }
    }

    /** Null while no classroom desktop is open. */
    public static StuRelation getStuRelation() {
        String desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        return TextUtils.isEmpty(desktopId) ? null : new StuRelation(desktopId);
    }
}
