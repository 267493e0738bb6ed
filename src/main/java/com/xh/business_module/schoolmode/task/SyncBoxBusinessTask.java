package com.xh.business_module.schoolmode.task;

import com.xh.common.util.Utils;

/**
 * Stand-in for switching a classroom's data to be read from (school mode on) or written back from
 * (school mode off) the class box. The device has no class box (see BasketManager), so both fail.
 */
public class SyncBoxBusinessTask {

    public interface SchoolModeHandleListener {
        void onHandleSuccess();

        void onHandleFailed(int code, String msg, String httpMsg);
    }

    public static void setBoxRead(SchoolModeHandleListener listener) {
        Utils.sHandler.post(() -> listener.onHandleFailed(-1, "未找到课堂盒子", ""));
    }

    public static void setBoxWrite(SchoolModeHandleListener listener) {
        Utils.sHandler.post(() -> listener.onHandleFailed(-1, "未找到课堂盒子", ""));
    }
}
