package com.xh.business_module.schoolmode.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.networkclient.HttpRequest;

/**
 * Asks the class box whether it has synchronised the open classroom's data; the box answers 452
 * while it is still syncing.
 */
public class GetSyncProgressTask {

    public interface OnChangeSchoolStatusListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public static void getSyncSchedule(String classroomId, OnChangeSchoolStatusListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest(SchoolModeCallBack.box(), HttpRequest.RequestMethod.GET,
                "/schoolmode/classrooms/" + classroomId + "/progress", null, new SchoolModeCallBack(
                        data -> listener.onSuccess(), (code, msg, httpMsg) -> listener.onFail(code, msg)));
    }
}
