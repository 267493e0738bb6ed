package com.xh.moduleconfig.handup;

/**
 * Stand-in for the raised-hand module, which is not part of this app: a classroom has nothing
 * of it to set up or clear.
 */
public class HandUpModuleManager {

    private static class Holder {
        private static final HandUpModuleManager INSTANCE = new HandUpModuleManager();
    }

    public static HandUpModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private HandUpModuleManager() {
    }

    public void managerTeaHandUp() {
    }

    public void teaHandUpClear() {
    }

    public void stuHandUpClear() {
    }
}
