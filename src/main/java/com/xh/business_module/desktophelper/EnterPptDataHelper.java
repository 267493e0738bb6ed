package com.xh.business_module.desktophelper;

import android.os.Bundle;

/**
 * Builds the bundle that opens a PPT, PDF, cloud-bean or recording screen for a task's resource;
 * callers add the note-cache and task-type keys.
 */
public class EnterPptDataHelper {

    private static class Holder {
        private static final EnterPptDataHelper INSTANCE = new EnterPptDataHelper();
    }

    public static EnterPptDataHelper getInstance() {
        return Holder.INSTANCE;
    }

    private EnterPptDataHelper() {
    }

    public Bundle makeBundleData(String filePath, boolean isFromPrepareDeskTop, String taskId, int originTotalNumber,
                                 String desktopId, String sourceId, int taskStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putBoolean("isFromPrepareDeskTop", isFromPrepareDeskTop);
        bundle.putString("taskId", taskId);
        bundle.putInt("originTotalNumber", originTotalNumber);
        bundle.putString("desktopId", desktopId);
        bundle.putString("sourceId", sourceId);
        bundle.putInt("taskStatus", taskStatus);
        return bundle;
    }
}
