package com.xh.business_module.bean;

/**
 * A sync screen's real size, tool type and task, as it enters sync.
 */
public class ToolsSyncBean {
    private final int width;
    private final int height;
    private final int type;
    private final String taskId;

    public ToolsSyncBean(int width, int height, int type, String taskId) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.taskId = taskId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }
}
