package com.xh.business_module.db;

/**
 * A micro-class recording whose upload ended: the local file, its URL on the file server, its
 * length in seconds, and the id of what it belongs to (a question note, a correction, ...).
 */
public class MicroRestoreEntity {
    private String filePath;
    private String fileUrl;
    private long time;
    private String bussinessId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }
}
