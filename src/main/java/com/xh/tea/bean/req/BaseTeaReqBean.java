package com.xh.tea.bean.req;

/**
 * Request of a teacher call about one task.
 */
public class BaseTeaReqBean {
    private String taskId;

    public BaseTeaReqBean(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "BaseTeaReqBean{taskId=" + taskId + "}";
    }
}
