package com.xh.stu.bean.request;

/**
 * One recording of an audio task: its address, index, length (seconds) and text.
 */
public class AudioBean {
    private String audioUrl;
    private int index;
    private int duration;
    private String content;

    public AudioBean(String audioUrl, int index, int duration, String content) {
        this.audioUrl = audioUrl;
        this.index = index;
        this.duration = duration;
        this.content = content;
    }
}
