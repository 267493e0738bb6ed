package com.xh.moduleconfig.synchronous;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The synchronous-class module (the sync renderer): opens its screens, the teacher's sync screen
 * and the one the big screen follows the teacher in, as plain screens that show what they are
 * handed.
 */
public class SynchronousModuleManager {

    private static class Holder {
        private static final SynchronousModuleManager INSTANCE = new SynchronousModuleManager();
    }

    public static SynchronousModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private SynchronousModuleManager() {
    }

    public void teaInit() {
    }

    /**
     * The teacher's sync screen for a task; the intent carries taskId, desktopId and synchronousType.
     */
    public void startSynTeaActivity(Intent intent) {
        ActivityLaunchHelper.jump("SynTeaActivity", intent);
    }

    /**
     * The big screen follows the teacher into a sync screen, handed the bean's values as its bundle.
     */
    public void student2SynActivity(SynchronousBean synchronousBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("synType", synchronousBean.getSynType());
        bundle.putString("path", synchronousBean.getPath());
        bundle.putString("desktopId", synchronousBean.getDesktopId());
        bundle.putString("taskId", synchronousBean.getTaskId());
        bundle.putString("sourceId", synchronousBean.getSourceId());
        bundle.putInt("teaAreaWidth", synchronousBean.getTeaAreaWidth());
        bundle.putInt("teaAreaHeight", synchronousBean.getTeaAreaHeight());
        bundle.putFloat("teaScaleSize", synchronousBean.getTeaScaleSize());
        bundle.putBoolean("recoveryMode", synchronousBean.isRecoveryMode());
        SynEnterManager.getInstance().enterSyn("SynStuActivity", bundle);
    }
}
