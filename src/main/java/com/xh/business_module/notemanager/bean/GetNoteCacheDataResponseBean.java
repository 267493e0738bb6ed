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

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public float getTeaScale() {
        return teaScale;
    }
}
