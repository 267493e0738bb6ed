package com.xh.moduleconfig.classrecord;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The class-record (教学实录) module: opens a class-record task.
 */
public class ClassRecordManager {

    private static class Holder {
        private static final ClassRecordManager INSTANCE = new ClassRecordManager();
    }

    public static ClassRecordManager getInstance() {
        return Holder.INSTANCE;
    }

    private ClassRecordManager() {
    }

    /**
     * Called as the classroom opens; the module keeps no state of its own here.
     */
    public void managerNewClassRecord() {
    }

    public void enterTeaClassRecord(Intent intent) {
        ActivityLaunchHelper.jump("TeaClassRecordActivity", intent);
    }
}
