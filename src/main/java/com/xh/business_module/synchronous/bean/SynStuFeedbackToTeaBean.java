package com.xh.business_module.synchronous.bean;

/**
 * Students who (re)joined a running sync and need its state: their ids as CSV.
 */
public class SynStuFeedbackToTeaBean {
    private String stuIds;

    public String getStuIds() {
        return stuIds;
    }
}
