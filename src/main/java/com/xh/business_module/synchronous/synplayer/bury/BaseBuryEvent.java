package com.xh.business_module.synchronous.synplayer.bury;

/**
 * One statistics event of the synced player; the whole object is the event's data.
 */
public abstract class BaseBuryEvent {
    private String classRoomId;
    private String taskId;

    /** The event's name. */
    public abstract String initBuryName();

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
