package com.xh.responsebean;

/**
 * A class box's answer whether its classroom can be entered.
 */
public class CheckSchoolModeChildResponseBean {
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
