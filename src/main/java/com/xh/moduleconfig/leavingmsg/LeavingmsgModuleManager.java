package com.xh.moduleconfig.leavingmsg;

/**
 * Stand-in for the in-class message (即时反馈) module, which is not part of this app: a classroom
 * has nothing of it to set up, count or clear.
 */
public class LeavingmsgModuleManager {

    private static class Holder {
        private static final LeavingmsgModuleManager INSTANCE = new LeavingmsgModuleManager();
    }

    public static LeavingmsgModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private LeavingmsgModuleManager() {
    }

    public void managerLeavingmsg() {
    }

    public void permissionTea(boolean enable) {
    }

    public void classOverResetCount() {
    }

    public void clearTea() {
    }
}
