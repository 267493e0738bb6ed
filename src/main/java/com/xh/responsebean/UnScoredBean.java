package com.xh.responsebean;

/**
 * How many class records of a task are not corrected yet.
 */
public class UnScoredBean {
    private int totalNumber;

    public int getTotalNumber() {
        return totalNumber;
    }
}
