/*
 * Routes sync-scene start and stop events to the module manager that handles each scene type. init
 * registers one listener with OnSyncStatusHelper and clear removes that same listener, so events
 * are handled only between those two calls. On entry, the bean's width, height, type and task id
 * go to a manager chosen by type, and the red-green-light manager is initialized. On exit, the
 * matching manager is torn down, then red-green-light and explanation state are cleared.
 */
package com.xh.teamoduleconfig;

import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;
import com.xh.teamoduleconfig.blackboard.TeaBlackboardModuleManager;
import com.xh.teamoduleconfig.pdf.TeaPdfModuleManager;
import com.xh.teamoduleconfig.player.TeaPlayerModuleManager;
import com.xh.teamoduleconfig.ppt.TeaPptModuleManager;
import com.xh.teamoduleconfig.syn.TeaSynModuleManager;

public class TeaSyncSceneStatusHelper {

    private String taskId;

    public static TeaSyncSceneStatusHelper getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * loading makes that creation happen only once.
     */
    private static class SyncSceneStatusHelperHolder {
        private static TeaSyncSceneStatusHelper INSTANCE = new TeaSyncSceneStatusHelper();
    }

    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mOnSyncStatusListener);
    }

    public void clear() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mOnSyncStatusListener);
    }

    private void initSyn(int width, int height, int type, String taskId) {
        // Types 11 and 14 share the player manager, and types 12, 13 and 15 each have their own.
        // Every other type falls to the generic sync manager.
        switch (type){
            case 11:
            case 14:
                TeaPlayerModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 12:
                TeaPptModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 13:
                TeaPdfModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 15:
                TeaBlackboardModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            default:
                TeaSynModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
        }
        // Type 20 skips red-green-light init, though exitSyn clears it for every type.
        if (type != 20) {
            TeaRedGreenLightManager.Companion.getInstance().init();
        }
    }

    private void exitSyn(int type) {
        // Mirrors the dispatch in initSyn so that the manager set up for a type is the one torn
        // down.
        switch (type){
            case 11:
            case 14:
                TeaPlayerModuleManager.getInstance().exitSyn();
                break;
            case 12:
                TeaPptModuleManager.getInstance().exitSyn();
                break;
            case 13:
                TeaPdfModuleManager.getInstance().exitSyn();
                break;
            case 15:
                TeaBlackboardModuleManager.getInstance().exitSyn();
                break;
            default:
                TeaSynModuleManager.getInstance().exitSyn();
                break;
        }
        TeaRedGreenLightManager.Companion.getInstance().clear();
        ExplainTeaManager.getInstance().closeExplain(true);
    }

    /**
     * Held in a field so that clear removes the very object init added.
     */
    OnSyncStatusHelper.OnSyncStatusListener mOnSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        @Override
        public void isSync(boolean isSync) {

        }

        @Override
        public void enterSyncWithRealInit(ToolsSyncBean bean) {

            initSyn(bean.getWidth(), bean.getHeight(), bean.getType(), bean.getTaskId());
        }

        @Override
        public void exitSyncWithDestroy(int type) {

            exitSyn(type);
        }
    };


}
