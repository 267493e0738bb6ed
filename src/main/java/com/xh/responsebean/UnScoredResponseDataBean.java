/*
 * Wraps an UnScoredBean, so the count of uncorrected class records is read as
 * getData().getTotalNumber().
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of GET /api/v4/classrooms/{cid}/tasks/{tid}/class_record/unCorrection.
 */
public class UnScoredResponseDataBean extends BaseResBean {
    private UnScoredBean data;

    public UnScoredBean getData() {
        return data;
    }
}
