package com.xh.requestbean;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * A sign task (task type 13) on the class desktop: sign type 1 signs in and starts the class, 3
 * signs out and ends it; advance marks an early sign-out.
 */
public class CreateSignTaskRequestBean extends BaseTaskDetailReqBean {
    private int taskType;
    private int signType;
    private boolean advance;

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }
}
