/*
 * Carries one playback-sync message for an audio task as plain fields that only have getters, so
 * nothing in this class changes them once the object exists. The ids name the desktop, source,
 * task and subtask the message is for, and the remaining fields give that task's status, length,
 * progress, play flag and speed.
 */
package com.xh.commbean;

/**
 * An audio task's playback state as synchronised to the desktops; command 0 opens it, 1 plays or
 * pauses.
 */
public class RecordSoundSyncBean {
    private int command;
    private String desktopId;
    private String sourceId;
    private String taskId;
    private String subTaskId;
    private int taskStatus;
    private String memo;
    private int timeLength;
    private int currentProgress;
    private boolean play;
    private float currentSpeed;

    public int getCommand() {
        return command;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getMemo() {
        return memo;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public boolean isPlay() {
        return play;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }
}
