/*
 * Carries a quick answer's id, status and timer values, all set by the sender; only currentStatus
 * can be read back here.
 */
package com.xh.quickanswertea.bean;

/**
 * The state of a quick answer sent to the students with 60004: currentStatus 1 running, 2 paused.
 */
public class QuickAnswerInfoBean {
    private int currentStatus;
    private String quickAnswerId;
    private long startTime;
    private long currentTime;

    public int getCurrentStatus() {
        return currentStatus;
    }

    /**
     * No check is made here; 1 and 2 are the only codes the class comment names.
     */
    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
