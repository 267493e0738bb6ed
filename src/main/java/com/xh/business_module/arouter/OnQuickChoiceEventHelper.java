package com.xh.business_module.arouter;

/**
 * Events for the quick-choice module: which sync scene the teacher entered and which task's
 * answer statistics are on screen. That module is not part of this app, so the helper only keeps
 * the latest state.
 */
public class OnQuickChoiceEventHelper {
    private int syncServiceType = -1;
    private String syncTaskId;
    private String statisticTaskId;

    private static class Holder {
        private static final OnQuickChoiceEventHelper INSTANCE = new OnQuickChoiceEventHelper();
    }

    public static OnQuickChoiceEventHelper getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void doSyncEnterEvent(int serviceType, String taskId) {
        syncServiceType = serviceType;
        syncTaskId = taskId;
    }

    /** The task shown on the teacher's screen, whose statistics may be shown. */
    public synchronized void doCheckStatisticTeaShow(String taskId) {
        statisticTaskId = taskId;
    }

    public synchronized void doClearStatistic() {
        statisticTaskId = null;
    }
}
