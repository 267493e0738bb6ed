package com.xh.moduleconfig.ppt;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The PPT module: opens the PPT preview and push screen.
 */
public class PptModuleManager {

    private static class Holder {
        private static final PptModuleManager INSTANCE = new PptModuleManager();
    }

    public static PptModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private PptModuleManager() {
    }

    /**
     * The intent carries the resource's bundle under "bundle".
     */
    public void startTeaPptDisplayActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeaPptDisplayActivity", intent);
    }
}
