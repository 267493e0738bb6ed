package com.xh.business_module.schoolmode.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;

/**
 * Switches the open classroom's data to be read from the class box (school mode on) or written
 * back from it to the cloud (school mode off).
 */
public class SyncBoxBusinessTask {

    public interface SchoolModeHandleListener {
        void onHandleSuccess();

        void onHandleFailed(int code, String msg, String httpMsg);
    }

    public static void setBoxRead(SchoolModeHandleListener listener) {
        switchTo(true, listener);
    }

    public static void setBoxWrite(SchoolModeHandleListener listener) {
        switchTo(false, listener);
    }

    private static void switchTo(boolean toBox, SchoolModeHandleListener listener) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("toBox", toBox);
        HttpBusinessBaseReq.baseHttpBusinessRequest(SchoolModeCallBack.box(), HttpRequest.RequestMethod.POST,
                SchoolModeCallBack.classroomPath() + "/switch", body,
                new SchoolModeCallBack(data -> listener.onHandleSuccess(), listener::onHandleFailed));
    }
}
