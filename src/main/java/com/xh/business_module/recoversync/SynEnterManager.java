package com.xh.business_module.recoversync;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.common.util.ContextMessage;

/**
 * Opens the sync screen that follows the teacher (by its simple class name) with the task's
 * bundle. A sync screen already open is closed first, so that the desktop holds one sync at a time.
 */
public class SynEnterManager {

    private static class Holder {
        private static final SynEnterManager INSTANCE = new SynEnterManager();
    }

    public static SynEnterManager getInstance() {
        return Holder.INSTANCE;
    }

    private SynEnterManager() {
    }

    public void enterSyn(String activityName, Bundle bundle) {
        if (SynRecoverHelper.isSynStatus()) {
            ContextMessage.goBackToStuDeskTop();
        }
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        ActivityLaunchHelper.jump(activityName, intent);
    }
}
