package com.xh.business_module.schoolmode.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;

/**
 * Tells the backend which class box holds the open classroom: room type 2 is the box of the
 * class classId, 1 the school's box (class id 0).
 */
public class ReportBoxServerTask {

    public interface IReportServerClassIdListener {
        void reportSuccess();

        void reportErrorCallBack(int code, String msg);
    }

    public static void reportBoxServerClassId(int roomType, String classId, IReportServerClassIdListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("roomType", roomType);
        body.put("serverClassId", classId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT,
                "/api/v1/classrooms/" + ClassRoomConfig.getInstance().getClassRoomId() + "/box", body,
                new SchoolModeCallBack(data -> listener.reportSuccess(),
                        (code, msg, httpMsg) -> listener.reportErrorCallBack(code, msg)));
    }
}
