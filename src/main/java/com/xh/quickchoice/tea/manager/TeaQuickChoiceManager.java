package com.xh.quickchoice.tea.manager;

import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;

/**
 * The quick-choice tool as the synced player reaches it; the tool's state is kept by
 * QuickChoiceTeaModuleManager.
 */
public class TeaQuickChoiceManager {

    private static class Holder {
        private static final TeaQuickChoiceManager INSTANCE = new TeaQuickChoiceManager();
    }

    public static TeaQuickChoiceManager getInstance() {
        return Holder.INSTANCE;
    }

    private TeaQuickChoiceManager() {
    }

    public void requestForceToClose(boolean isForce) {
        QuickChoiceTeaModuleManager.getInstance().requestForceToClose(isForce);
    }
}
