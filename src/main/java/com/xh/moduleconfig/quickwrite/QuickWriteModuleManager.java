package com.xh.moduleconfig.quickwrite;

/**
 * Stand-in for the quick-write module, which is not part of this app: a classroom has nothing
 * of it to set up.
 */
public class QuickWriteModuleManager {

    private static class Holder {
        private static final QuickWriteModuleManager INSTANCE = new QuickWriteModuleManager();
    }

    public static QuickWriteModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private QuickWriteModuleManager() {
    }

    public void managerTeaQuickWrite() {
    }

    public void managerStuQuickWrite() {
    }
}
