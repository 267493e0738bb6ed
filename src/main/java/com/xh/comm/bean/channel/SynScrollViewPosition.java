package com.xh.comm.bean.channel;

/**
 * The scroll position of a task's page, sent over the sync channel so the students' page follows
 * the teacher's.
 */
public class SynScrollViewPosition {
    private String taskId;
    private boolean synMaterial;
    private int scrollX;
    private int scrollY;

    public SynScrollViewPosition(String taskId, boolean synMaterial, int scrollX, int scrollY) {
        this.taskId = taskId;
        this.synMaterial = synMaterial;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
