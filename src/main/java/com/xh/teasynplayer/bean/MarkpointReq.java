/*
 * Describes one mark point: its id, name, offset, event type and material task, plus three lists
 * of MarkAside, a list of MarkAttacthmentReq attachments and explain settings. The class is
 * Serializable, and so is every element type it holds (MarkAside with its AsideRuleBean, and
 * MarkAttacthmentReq), so the whole tree can be serialized. Each accessor reads or writes its
 * field directly, with no copying or validation.
 */
package com.xh.teasynplayer.bean;

import java.io.Serializable;
import java.util.List;

public class MarkpointReq implements Serializable {

    /**
     * The three aside lists start null; callers should check before iterating, because no getter
     * or setter substitutes an empty list.
     */
    private List<MarkAside> cwpMarkAsides;
    private List<MarkAside> cwpMarkAttacthmentAsides;
    private List<MarkAside> cwpMarkRestAsides;
    /**
     * Each attachment carries its own explain URL, rule and record length, separate from the
     * fields of the same names on this point.
     */
    private List<MarkAttacthmentReq> cwpMarkAttacthmentReqList;
    private String cwpMarkpointId;
    private int eventType;
    private String materialTaskId;
    private String materialName;
    private String name;
    private int offset;
    private String extend;//扩展字段
    /**
     * hasRest defaults to false and pointMode to 0, because neither field has an initializer.
     */
    private boolean hasRest;
    private int useType = 0;//动态改变由显示转隐藏 0显示 1隐藏
    private String explainUrl;    //讲解动画文件名+地址
    private String explainRule;      //讲解动画作答要求
    private int microRecordLength;  //音频合并时长,若有2个音频文件，则为该值为2条音频的合并时长
    private int pointMode;      //类型
    private String backgroundUrl;  //背景图片地址

    public int getMicroRecordLength() {
        return microRecordLength;
    }

    @Override
    public String toString() {
        // Nested lists print through each element's toString, so MarkAside entries expand in full,
        // including their rules.
        return "MarkpointReq{" +
                "cwpMarkAsides=" + cwpMarkAsides +
                ", cwpMarkAttacthmentAsides=" + cwpMarkAttacthmentAsides +
                ", cwpMarkRestAsides=" + cwpMarkRestAsides +
                ", cwpMarkAttacthmentReqList=" + cwpMarkAttacthmentReqList +
                ", cwpMarkpointId='" + cwpMarkpointId + '\'' +
                ", eventType=" + eventType +
                ", materialTaskId='" + materialTaskId + '\'' +
                ", materialName='" + materialName + '\'' +
                ", name='" + name + '\'' +
                ", offset=" + offset +
                ", extend='" + extend + '\'' +
                ", hasRest=" + hasRest +
                ", useType=" + useType +
                ", explainUrl='" + explainUrl + '\'' +
                ", explainRule='" + explainRule + '\'' +
                ", pointMode=" + pointMode +
                ", backgroundUrl='" + backgroundUrl + '\'' +
                '}';
    }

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

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public List<MarkAttacthmentReq> getCwpMarkAttacthmentReqList() {
        return cwpMarkAttacthmentReqList;
    }

    public void setCwpMarkAttacthmentReqList(List<MarkAttacthmentReq> cwpMarkAttacthmentReqList) {
        this.cwpMarkAttacthmentReqList = cwpMarkAttacthmentReqList;
    }

    public String getCwpMarkpointId() {
        return cwpMarkpointId;
    }

    public void setCwpMarkpointId(String cwpMarkpointId) {
        this.cwpMarkpointId = cwpMarkpointId;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getMaterialTaskId() {
        return materialTaskId;
    }

    public void setMaterialTaskId(String materialTaskId) {
        this.materialTaskId = materialTaskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Returns the stored list itself, so adding to it changes this request's asides.
     */
    public List<MarkAside> getCwpMarkAsides() {
        return cwpMarkAsides;
    }

    /**
     * Keeps the caller's list rather than a copy, so later edits by the caller show here.
     */
    public void setCwpMarkAsides(List<MarkAside> markAsides) {
        this.cwpMarkAsides = markAsides;
    }

    public List<MarkAside> getCwpMarkAttacthmentAsides() {
        return cwpMarkAttacthmentAsides;
    }

    public void setCwpMarkAttacthmentAsides(List<MarkAside> markAttacthmentAsides) {
        this.cwpMarkAttacthmentAsides = markAttacthmentAsides;
    }

    public List<MarkAside> getCwpMarkRestAsides() {
        return cwpMarkRestAsides;
    }

    public void setCwpMarkRestAsides(List<MarkAside> markRestAsides) {
        this.cwpMarkRestAsides = markRestAsides;
    }

    /**
     * Named isHasRest because the boolean field itself is called hasRest.
     */
    public boolean isHasRest() {
        return hasRest;
    }

    public void setHasRest(boolean hasRest) {
        this.hasRest = hasRest;
    }

    public int getUseType() {
        return useType;
    }

    /**
     * Any int is stored as given; nothing restricts it to the two values in the field comment.
     */
    public void setUseType(int useType) {
        this.useType = useType;
    }

    /**
     * The class does no arithmetic, so for two recordings the caller must pass the already
     * combined total.
     */
    public void setMicroRecordLength(int microRecordLength) {
        this.microRecordLength = microRecordLength;
    }
}
