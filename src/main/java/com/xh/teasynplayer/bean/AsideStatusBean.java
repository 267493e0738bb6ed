/*
 * Holds the play state of one aside as five plain fields with getters and setters; unlike the
 * other beans here, it is not Serializable.
 */
package com.xh.teasynplayer.bean;

public class AsideStatusBean {
    private String cwpMarkpointId;

    private int asideType;

    /**
     * The boolean field is named isPlay, so its getter is isPlay() and its setter is
     * setPlay(boolean).
     */
    private boolean isPlay;

    private int offset;

    private String asideId;

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public int getAsideType() {
        return asideType;
    }

    public void setAsideType(int asideType) {
        this.asideType = asideType;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }
}
