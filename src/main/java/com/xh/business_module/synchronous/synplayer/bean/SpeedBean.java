package com.xh.business_module.synchronous.synplayer.bean;

/**
 * Playback speed, play state or progress sent between the teacher and the big screen (618,
 * 617000, 617001).
 */
public class SpeedBean {
    private float speed;
    private boolean play;
    private int progress;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
