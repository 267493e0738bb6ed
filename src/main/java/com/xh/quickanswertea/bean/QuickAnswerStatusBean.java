/*
 * Holds one quick-answer status: a status code, the quick-answer id and a forced-close flag, with
 * public constants for the codes 0x01 to 0x07.
 */
package com.xh.quickanswertea.bean;

public class QuickAnswerStatusBean {
    /**
     * 关闭
     */
    public static final int QUICK_STATUS_CLOSE = 0x01;
    /**
     * 开
     */
    public static final int QUICK_STATUS_OPEN = 0x02;
    /**
     * 隐藏
     */
    public static final int QUICK_STATUS_HIDE = 0x03;
    /**
     * 抢答失败
     */
    public static final int QUICK_STATUS_FAILED = 0x04;
    /**
     * 自动公布抢答开启提示
     */
    public static final int QUICK_STATUS_OPEN_WITH_MATERIAL = 0x05;
    /**
     * 开启抢答失败
     */
    public final static int STATUS_AUTO_OPEN_FAILED = 0x06;
    /**
     * 自动公布抢答关闭提示
     */
    public static final int QUICK_STATUS_HIDE_WITH_MATERIAL = 0x07;

    //抢答是否强制关闭标识
    private boolean isForceClose;
    /**
     * Any int is stored as given; neither the constructor nor the setter checks it against the
     * constants.
     */
    private int status;
    private String quickAnswerId;

    /**
     * Sets all three fields at once; quickAnswerId may be null, and toString then prints it as
     * 'null'.
     */
    public QuickAnswerStatusBean(int status, String quickAnswerId, boolean isForceClose) {
        this.status = status;
        this.quickAnswerId = quickAnswerId;
        this.isForceClose = isForceClose;
    }

    public boolean isForceClose() {
        return isForceClose;
    }

    public void setForceClose(boolean forceClose) {
        isForceClose = forceClose;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQuickAnswerId() {
        return quickAnswerId;
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    @Override
    public String toString() {
        // Formats all three fields for logging, e.g. QuickAnswerStatusBean{status=2,
        // quickAnswerId='q1', isForceClose=false} for an open status.
        return "QuickAnswerStatusBean{" +
                "status=" + status +
                ", quickAnswerId='" + quickAnswerId + '\'' +
                ", isForceClose=" + isForceClose +
                '}';
    }
}
