package com.xh.business_module.bean;

/**
 * A classroom tool's state change as the player hears of it: status (1 open, 2 closed, 3 force
 * closed, 4 failed, 5 hidden, 6 auto start failed), the tool's id and, for a raised hand, the
 * student's play position.
 */
public class ToolsStatus {
    private int status;
    private String toolsId;
    private int stuProgress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToolsId() {
        return toolsId;
    }

    public void setToolsId(String toolsId) {
        this.toolsId = toolsId;
    }

    public int getStuProgress() {
        return stuProgress;
    }

    public void setStuProgress(int stuProgress) {
        this.stuProgress = stuProgress;
    }

    @Override
    public String toString() {
        return "ToolsStatus{status=" + status + ", toolsId=" + toolsId + ", stuProgress=" + stuProgress + "}";
    }
}
