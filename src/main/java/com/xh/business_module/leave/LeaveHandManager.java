package com.xh.business_module.leave;

/**
 * Raised hands during a synced lesson. The student side's hand-raising module is not part of this
 * app, so the manager only keeps which side it serves and the teacher's synced task.
 */
public class LeaveHandManager {
    private String teaTaskId;
    private boolean studentSide;

    private static class Holder {
        private static final LeaveHandManager INSTANCE = new LeaveHandManager();
    }

    public static LeaveHandManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The teacher started syncing taskId; raised hands now refer to it. */
    public void initTea(String taskId) {
        teaTaskId = taskId;
        studentSide = false;
    }

    public void initStuListener() {
        studentSide = true;
    }
}
