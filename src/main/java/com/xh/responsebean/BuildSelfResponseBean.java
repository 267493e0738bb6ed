package com.xh.responsebean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the self-built group request; data is the group's class id.
 */
public class BuildSelfResponseBean extends BaseResBean {
    private long data;

    public long getData() {
        return data;
    }
}
