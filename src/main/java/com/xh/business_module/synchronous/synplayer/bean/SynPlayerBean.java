package com.xh.business_module.synchronous.synplayer.bean;

/**
 * The player state sent to students (socket type 600): status (1 syn paused, 3 unlocked, 4/7
 * resumed, 5 playing, 6 live chat, 8 force closed, 9 paused before a tool, 11 prepare), progress
 * in ms and the live-chat room id. The first field is always false from the teacher.
 */
public class SynPlayerBean {
    private boolean flag;
    private int status;
    private int progress;
    private String roomId;

    public SynPlayerBean(boolean flag, int status, int progress, String roomId) {
        this.flag = flag;
        this.status = status;
        this.progress = progress;
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SynPlayerBean{status=" + status + ", progress=" + progress + ", roomId=" + roomId + "}";
    }
}
