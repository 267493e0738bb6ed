package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

/**
 * Reply of a task copy: the new task.
 */
public class CopyTaskBean extends BaseResBean {
    private TaskDetail data;

    public TaskDetail getData() {
        return data;
    }
}
