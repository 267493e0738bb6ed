/*
 * A bean for one downloaded resource. sourceId, taskId, type and downloadFilePath have setters,
 * and the remaining fields have only getters and keep the values they were loaded with.
 */
package com.xh.business_module.db;

/**
 * A downloaded resource. type: 1 video, 2 audio, 3 cwp package, 5 ppt, 6 word, 7 image, 8 pdf.
 */
public class ResourceInfo {
    private String sourceId;
    private String taskId;
    private String name;
    /**
     * Holds one of the codes listed in the class comment. Code 4 is not among them, so it has no
     * meaning described here.
     */
    private int type;
    private int appSubType;
    private int convertStatus;
    private long createTime;
    /**
     * downloadFilePath can be set, while localPath has only a getter. Neither is derived from the
     * other here, so changing one leaves the other as it was.
     */
    private String downloadFilePath;
    private String localPath;
    private String zipUrl;
    private int numberInLine;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAppSubType() {
        return appSubType;
    }

    public int getConvertStatus() {
        return convertStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public int getNumberInLine() {
        return numberInLine;
    }
}
