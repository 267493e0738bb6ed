package com.xh.responsebean;

/**
 * A student's viewing time of a micro-lesson (timeLength in seconds).
 */
public class CwpViewedChildListResponseBean {
    private String name;
    private long timeLength;

    public String getName() {
        return name;
    }

    public long getTimeLength() {
        return timeLength;
    }
}
