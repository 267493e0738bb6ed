package com.xh.stumoduleconfig;

/**
 * Stand-in for the student app's sync-scene status (which of its sync screens leads), a module
 * that is not part of this app: there is nothing to track or clear.
 */
public class StuSyncSceneStatusHelper {

    private static class Holder {
        private static final StuSyncSceneStatusHelper INSTANCE = new StuSyncSceneStatusHelper();
    }

    public static StuSyncSceneStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    private StuSyncSceneStatusHelper() {
    }

    public void init() {
    }

    public void clear() {
    }
}
