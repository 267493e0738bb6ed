package com.xh.moduleconfig.simple;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The image module: opens an image task's teacher screen.
 */
public class SimpleModuleManager {

    private static class Holder {
        private static final SimpleModuleManager INSTANCE = new SimpleModuleManager();
    }

    public static SimpleModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private SimpleModuleManager() {
    }

    public void startTeacherImageActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeacherImageActivity", intent);
    }
}
