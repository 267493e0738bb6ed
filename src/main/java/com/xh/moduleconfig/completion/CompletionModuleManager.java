package com.xh.moduleconfig.completion;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The fill-in-the-blank module: opens the check of a completion task's answers, and names that screen.
 */
public class CompletionModuleManager {

    private static class Holder {
        private static final CompletionModuleManager INSTANCE = new CompletionModuleManager();
    }

    public static CompletionModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private CompletionModuleManager() {
    }

    public void startCompletionCheckActivity(Intent intent) {
        ActivityLaunchHelper.jump(getCompletionCheckActivityName(), intent);
    }

    public String getCompletionCheckActivityName() {
        return "CompletionCheckActivity";
    }
}
