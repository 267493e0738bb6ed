/*
 * Wraps a desktop's task sync data, read through getData, beside the common reply fields.
 */
package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

public class TaskDetailResponseBean extends BaseResBean {
    private TaskDetailResponseDataBean data;

    public TaskDetailResponseDataBean getData() {
        return data;
    }
}
