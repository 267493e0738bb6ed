package com.xh.business_module.schoolmode.task;

import com.xh.common.util.Utils;

/**
 * Stand-in for waiting until the class box has synchronised a classroom's data. The device has no
 * class box (see BasketManager), so the wait fails.
 */
public class GetSyncProgressTask {

    public interface OnChangeSchoolStatusListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public static void getSyncSchedule(String classroomId, OnChangeSchoolStatusListener listener) {
        Utils.sHandler.post(() -> listener.onFail(-1, "未找到课堂盒子"));
    }
}
