package com.xh.moduleconfig.explain;

/**
 * Stand-in for the students' explain (讲解) module, which is not part of this app: a classroom
 * has nothing of it to set up.
 */
public class ExplainModuleManager {

    private static class Holder {
        private static final ExplainModuleManager INSTANCE = new ExplainModuleManager();
    }

    public static ExplainModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private ExplainModuleManager() {
    }

    public void managerExplain() {
    }
}
