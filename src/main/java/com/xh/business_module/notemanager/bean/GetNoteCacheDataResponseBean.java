package com.xh.business_module.notemanager.bean;

/**
 * The teacher's drawing area saved for a task's notes.
 */
public class GetNoteCacheDataResponseBean {
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScale;

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public float getTeaScale() {
        return teaScale;
    }
}
