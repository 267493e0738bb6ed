package com.xh.smartclassstu.helper;

import com.xh.schoolmodel.TeaClassRoomSchoolModeHelper;

/**
 * Classroom request errors on the student's side, handled as the teacher's classroom handles them
 * (school-mode sync errors get a dialog, other codes a toast).
 */
public class StuClassRoomSchoolModeHelper {

    private static class Holder {
        private static final StuClassRoomSchoolModeHelper INSTANCE = new StuClassRoomSchoolModeHelper();
    }

    public static StuClassRoomSchoolModeHelper getInstance() {
        return Holder.INSTANCE;
    }

    private StuClassRoomSchoolModeHelper() {
    }

    /** extra: the callers pass none. */
    public void doHandClassRoomError(int errCode, String errMsg, String url, Object extra) {
        TeaClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(errCode, errMsg, url);
    }
}
