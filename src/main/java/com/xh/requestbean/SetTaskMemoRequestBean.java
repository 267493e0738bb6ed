package com.xh.requestbean;

/**
 * A task's new name (memo) and whether students see it.
 */
public class SetTaskMemoRequestBean {
    private int isMemoVisible;
    private String memo;

    public void setIsMemoVisible(int isMemoVisible) {
        this.isMemoVisible = isMemoVisible;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
