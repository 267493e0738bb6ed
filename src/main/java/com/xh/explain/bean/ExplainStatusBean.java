package com.xh.explain.bean;

/**
 * The explain tool's state as other modules hear of it: 1 closed, 2 open.
 */
public class ExplainStatusBean {
    private final int status;

    public ExplainStatusBean(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
