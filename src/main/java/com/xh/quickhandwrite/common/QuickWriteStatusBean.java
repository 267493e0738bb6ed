package com.xh.quickhandwrite.common;

/**
 * The quick-write tool's state as other modules hear of it (1 open, 2 closed) and the quick
 * write's id.
 */
public class QuickWriteStatusBean {
    private final String quickWriteId;
    private final int status;

    public QuickWriteStatusBean(String quickWriteId, int status) {
        this.quickWriteId = quickWriteId;
        this.status = status;
    }

    public String getQuickWriteId() {
        return quickWriteId;
    }

    public int getStatus() {
        return status;
    }
}
