package com.xh.business_module.schoolmode.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.networkclient.HttpRequest;

/**
 * Has the class box copy the files made in school mode in the open classroom back to the cloud.
 */
public class SyncBoxFilesTask {

    public interface SynFileListener {
        void onSynDone();

        void onGetUrlFailed(int code, String msg, String httpMsg);
    }

    public static void syncFilesFromBox(SynFileListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest(SchoolModeCallBack.box(), HttpRequest.RequestMethod.POST,
                SchoolModeCallBack.classroomPath() + "/files", null,
                new SchoolModeCallBack(data -> listener.onSynDone(), listener::onGetUrlFailed));
    }
}
