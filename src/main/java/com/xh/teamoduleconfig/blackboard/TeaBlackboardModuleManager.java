/*
 * Sets up the tools for the blackboard sync scene through a lazily created singleton.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.explain.tea.manager.ExplainTeaManager;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;

public class TeaBlackboardModuleManager {

    public static TeaBlackboardModuleManager getInstance() {
        return TeaBlackboardStatusHelperHolder.INSTANCE;
    }

    private static class TeaBlackboardStatusHelperHolder {
        private static TeaBlackboardModuleManager INSTANCE = new TeaBlackboardModuleManager();
    }

    public void initSyn(int width, int height, int type, String taskId) {
        // Only type 15 does any work; other types leave this manager untouched. Quick writing and
        // explanation are both initialized with the same width and height.
        switch (type){
            case 15:

                //快书初始化
                QuickWriteTeaManger.getInstance().init(width, height);
                //讲解初始化
                ExplainTeaManager.getInstance().init("", width, height);

                break;
        }
    }

    public void exitSyn() {

    }

}
