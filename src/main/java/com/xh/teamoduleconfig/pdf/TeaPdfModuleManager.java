/*
 * Starts the quick-write and explain teacher managers with the live and class ids only when
 * clazz_type is 13. Any other value returns before either manager is touched.
 */
package com.xh.teamoduleconfig.pdf;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

/**
 * pdf模块
 */
public class TeaPdfModuleManager {
    public static TeaPdfModuleManager getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    /**
     * The holder class is loaded, and INSTANCE is built, on the first getInstance call.
     */
    private static class SyncSceneStatusHelperHolder {
        private static TeaPdfModuleManager INSTANCE = new TeaPdfModuleManager();
    }

    public void initSyn(int liveId, int classId, int clazz_type, String task_id) {
        // 仅处理pdf场景
        if (13 != clazz_type) {
            return;
        }
        QuickWriteTeaManger.getInstance().init(liveId, classId);
        ExplainTeaManager.getInstance().init("",liveId, classId);
    }

    public void exitSyn() {

    }
}
