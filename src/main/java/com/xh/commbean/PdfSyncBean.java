package com.xh.commbean;

/**
 * A PDF task synchronised by the teacher, as PptSyncBean with the teacher's zoom (teaScale);
 * type 1 marks a cloud-bean exercise, which opens its own screen.
 */
public class PdfSyncBean extends PptSyncBean {
    private int type;
    private float teaScale;

    public int getType() {
        return type;
    }

    public float getTeaScale() {
        return teaScale;
    }
}
