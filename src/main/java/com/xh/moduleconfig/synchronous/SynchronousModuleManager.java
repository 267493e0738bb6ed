package com.xh.moduleconfig.synchronous;

import android.content.Intent;

import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.util.ToastUtils;

/**
 * Stand-in for the synchronous-class module (the sync renderer), whose screens are not in this
 * app: opening one tells the user that it is not available.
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
        ToastUtils.showShort("同步课堂暂不可用");
    }

    /**
     * The big screen follows the teacher into a sync screen.
     */
    public void student2SynActivity(SynchronousBean synchronousBean) {
        ToastUtils.showShort("同步课堂暂不可用");
    }
}
