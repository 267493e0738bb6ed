/*
 * Carries one synchronizer callback event: a status code from the constants below and, where it
 * applies, the task id, current sync number and maximum number. The one-argument constructor
 * leaves taskId null and both numbers at 0, so a status-only event reports synNum 0 and maxNum 0.
 * The four-argument constructor fills every field. All fields keep setters, so an event object can
 * be changed after it has been built.
 */
package com.xh.teasynplayer.bean;

/**
 * 同步器回调状态信息
 */
public class SynchronizerStatusBean {
    /** 关闭同步 */
    public static final int SYN_STATUS_CLOSE = 0;
    /** 第一次初始化开启同步 */
    public static final int SYN_STATUS_OPEN_SYN = 1;
    /** 恢复续播后开启同步 */
    public static final int SYN_STATUS_RESET_OPEN_SYN = 2;
    /** 正常同步中，此时synNum 改变 */
    public static final int SYN_STATUS_NUM_CHANGED = 3;
    /** 恢复续播后同步中，此时synNum 改变 */
    public static final int SYN_STATUS_RESET_NUM_CHANGED = 4;

    /**
     * Not checked against the SYN_STATUS_ constants; any int is stored as given.
     */
    private int status;//同步状态回调类型
    private String taskId;//任务ID
    /** 同步号*/
    private int synNum;
    /**
     * No check links synNum to maxNum, so a synNum above maxNum, or a negative value, is stored as
     * given.
     */
    private int maxNum;

    public SynchronizerStatusBean(int status){
        this.status = status;
    }

    /**
     * Argument order is status, taskId, synNum, maxNum; both numbers are int, so swapping them
     * compiles without any error.
     */
    public SynchronizerStatusBean(int status, String taskId, int synNum, int maxNum) {
        this.status = status;
        this.taskId = taskId;
        this.synNum = synNum;
        this.maxNum = maxNum;
    }

    public int getSynNum() {
        return synNum;
    }

    public void setSynNum(int synNum) {
        this.synNum = synNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "SynchronizerStatusBean{" +
                "status=" + status +
                ", taskId='" + taskId + '\'' +
                ", synNum=" + synNum +
                ", maxNum=" + maxNum +
                '}';
    }
}
