package com.xh.comm.bean.channel;

/**
 * One geometry shape drawn on a page (sto: its strokes), sent over the sync channel; synMaterial
 * marks a shape drawn on a material page.
 */
public class Gs {
    private String taskId;
    private int index;
    private String sto;
    private boolean synMaterial;

    public Gs(String taskId, int index, String sto) {
        this.taskId = taskId;
        this.index = index;
        this.sto = sto;
    }

    public String getSto() {
        return sto;
    }

    public void setSto(String sto) {
        this.sto = sto;
    }

    public void setSynMaterial(boolean synMaterial) {
        this.synMaterial = synMaterial;
    }
}
