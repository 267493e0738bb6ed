/*
 * Wraps the task-detail reply's data. toString prints only the code and message inherited from
 * BaseResBean and leaves the data out.
 */
package com.xh.business_module.db;

import com.xh.common.base.BaseResBean;

/**
 * Reply of GET /api/v1/tea/classroom/taskDetail.
 */
public class SimpleTaskDetailBean extends BaseResBean {
    private SimpleTaskDataBean data;

    public SimpleTaskDataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "SimpleTaskDetailBean{code=" + getCode() + ", msg=" + getMsg() + "}";
    }
}
