/*
 * Wraps the update check's data, whose haveUpdate and updateStatus tell whether the sample
 * classroom's tasks changed.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of GET /api/v2/publish/classrooms/{cid}/status.
 */
public class TaskUpdateStatusResponseBean extends BaseResBean {
    private TaskUpdateStatusResponseDataBean data;

    public TaskUpdateStatusResponseDataBean getData() {
        return data;
    }
}
