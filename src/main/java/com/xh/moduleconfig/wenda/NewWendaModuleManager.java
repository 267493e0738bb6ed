package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.constants.ActivityLaunchHelper;

/**
 * The written Q&A (文答) module: opens a task's answer list or its preview, and names the list
 * screen.
 */
public class NewWendaModuleManager {

    private static class Holder {
        private static final NewWendaModuleManager INSTANCE = new NewWendaModuleManager();
    }

    public static NewWendaModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private NewWendaModuleManager() {
    }

    public void startTeaListAcitivity(Intent intent) {
        ActivityLaunchHelper.jump(getTeaNewWendaListActivity(), intent);
    }

    public void startTeaWenDaPreviewActivity(Intent intent) {
        ActivityLaunchHelper.jump("TeaWenDaPreviewActivity", intent);
    }

    public String getTeaNewWendaListActivity() {
        return "TeaNewWendaListActivity";
    }
}
