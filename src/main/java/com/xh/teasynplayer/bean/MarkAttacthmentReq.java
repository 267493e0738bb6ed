/*
 * Serializable attachment entry for a mark point, carried in MarkpointReq's
 * cwpMarkAttacthmentReqList. Its explain URL, explain rule, record length, task id and name mirror
 * fields of the same names on MarkpointReq.
 */
package com.xh.teasynplayer.bean;

import java.io.Serializable;

public class MarkAttacthmentReq implements Serializable {

    /**
     * No initializers are declared, so every number is 0 and every string is null until a setter
     * runs.
     */
    private String explainUrl;
    private String explainRule;
    private int microRecordLength;
    private int sourceStatus;
    private String materialTaskId;
    /**
     * This is the only long field, since the other numbers are int, so setMaterialType accepts
     * values outside the int range.
     */
    private long materialType;
    private String materialName;

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public String getExplainRule() {
        return explainRule;
    }

    public void setExplainRule(String explainRule) {
        this.explainRule = explainRule;
    }

    public int getMicroRecordLength() {
        return microRecordLength;
    }

    public void setMicroRecordLength(int microRecordLength) {
        this.microRecordLength = microRecordLength;
    }

    public int getSourceStatus() {
        return sourceStatus;
    }

    public void setSourceStatus(int sourceStatus) {
        this.sourceStatus = sourceStatus;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public long getMaterialType() {
        return materialType;
    }

    public void setMaterialType(long materialType) {
        this.materialType = materialType;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }
}
