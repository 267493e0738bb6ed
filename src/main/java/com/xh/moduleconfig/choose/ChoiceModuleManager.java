package com.xh.moduleconfig.choose;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The choice-question module: opens the check of a choice task's answers, and names that screen.
 */
public class ChoiceModuleManager {

    private static class Holder {
        private static final ChoiceModuleManager INSTANCE = new ChoiceModuleManager();
    }

    public static ChoiceModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private ChoiceModuleManager() {
    }

    public void startChoiceCheckAnswerActivity(Intent intent) {
        ActivityLaunchHelper.jump(getChoiceCheckAnswerActivityName(), intent);
    }

    public String getChoiceCheckAnswerActivityName() {
        return "ChoiceCheckAnswerActivity";
    }
}
