package com.xh.business_module.schoolmode.task;

import com.xh.common.util.Utils;

/**
 * Stand-in for telling the backend which class box serves a classroom. The device has no class
 * box (see BasketManager), so there is none to report.
 */
public class ReportBoxServerTask {

    public interface IReportServerClassIdListener {
        void reportSuccess();

        void reportErrorCallBack(int code, String msg);
    }

    public static void reportBoxServerClassId(int roomType, String classId, IReportServerClassIdListener listener) {
        Utils.sHandler.post(() -> listener.reportErrorCallBack(-1, "未找到课堂盒子"));
    }
}
