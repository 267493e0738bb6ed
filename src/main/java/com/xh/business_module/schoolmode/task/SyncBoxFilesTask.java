package com.xh.business_module.schoolmode.task;

import com.xh.common.util.Utils;

/**
 * Stand-in for copying the files made in school mode from the class box to the cloud. The device
 * has no class box (see BasketManager), so there is nothing to copy from.
 */
public class SyncBoxFilesTask {

    public interface SynFileListener {
        void onSynDone();

        void onGetUrlFailed(int code, String msg, String httpMsg);
    }

    public static void syncFilesFromBox(SynFileListener listener) {
        Utils.sHandler.post(() -> listener.onGetUrlFailed(-1, "未找到课堂盒子", ""));
    }
}
