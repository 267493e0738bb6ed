/*
 * Lazily creates one shared manager through a holder class, and for app type 12 only, initializes
 * the quick-write and explain teacher managers for a class and subject.
 */
package com.xh.teamoduleconfig.ppt;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaPptModuleManager {
    public static TeaPptModuleManager getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    private static class SyncSceneStatusHelperHolder {
        private static TeaPptModuleManager INSTANCE = new TeaPptModuleManager();
    }

    public void initSyn(int classId, int subjectId, int appType, String modeSourceData) {
        // Any other appType leaves both managers untouched, so initSyn(5, 3, 11, data) does
        // nothing.
        if (appType == 12) {
            QuickWriteTeaManger.getInstance().init(classId, subjectId);
            ExplainTeaManager.getInstance().init("", classId, subjectId);
        }
    }

    public void exitSyn() {

    }
}
