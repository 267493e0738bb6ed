package com.xh.stu.bean.request;

/**
 * An audio task of the given recordings on a desktop, named memo.
 */
public class CreateAudioReqBean {
    private String desktopId;
    private AudioBean[] audios;
    private String memo;

    public CreateAudioReqBean(String desktopId, AudioBean[] audios, String memo) {
        this.desktopId = desktopId;
        this.audios = audios;
        this.memo = memo;
    }
}
