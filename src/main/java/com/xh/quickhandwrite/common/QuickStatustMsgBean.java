package com.xh.quickhandwrite.common;

/**
 * The quick-write state the teacher announces; with 0 and 3 the students are writing, with 1 and
 * 2 they are not.
 */
public class QuickStatustMsgBean {
    private int quickStatus;

    public int getQuickStatus() {
        return quickStatus;
    }
}
