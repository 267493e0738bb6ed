package com.xh.responsebean;

/**
 * Whether the sample classroom's tasks changed since this classroom took them.
 */
public class TaskUpdateStatusResponseDataBean {
    private boolean haveUpdate;
    private int updateStatus;

    public boolean isHaveUpdate() {
        return haveUpdate;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }
}
