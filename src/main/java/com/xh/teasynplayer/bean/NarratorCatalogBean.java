/*
 * One row of a narration catalog list: a description and a selected flag set at construction, plus
 * an optional voice file path and length, the MarkAside in use for each of three contexts, and a
 * styled rule description. The selected flag has a setter, so selection can be toggled on the same
 * instance. Every field beyond the two constructor arguments starts as null or 0 until its setter
 * is called.
 */
package com.xh.teasynplayer.bean;

import android.text.SpannableStringBuilder;

/**
 * 旁白目录列表
 */

public class NarratorCatalogBean {

    private String narratorDesc;
    private boolean selected;
    private String voicePath;//旁白语音文件地址
    /**
     * Starts at 0, which cannot be told apart from a length that was explicitly set to zero.
     */
    private int voiceSeconds;//旁白语音文件时长，单位秒
    /**
     * Each of these three fields holds a single MarkAside; setting a new one replaces the previous
     * one.
     */
    private MarkAside markAside;//当前使用的旁白，这里只存当前使用的一个
    private MarkAside markAttacthmentAside;//处于附件时的旁白，这里只存当前使用的一个
    private MarkAside markRestAside;//休息点的旁白，这里只存当前使用的一个
    /**
     * SpannableStringBuilder is mutable, and the getter returns the stored instance, so edits made
     * by a caller change the text this bean holds.
     */
    private SpannableStringBuilder narratorRuleDesc;//旁白规则描述

    public NarratorCatalogBean(String narratorDesc, boolean selected){
        this.narratorDesc = narratorDesc;
        this.selected = selected;
    }

    public String getNarratorDesc() {
        return narratorDesc;
    }

    public void setNarratorDesc(String narratorDesc) {
        this.narratorDesc = narratorDesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    public MarkAside getMarkAside() {
        return markAside;
    }

    public void setMarkAside(MarkAside markAside) {
        this.markAside = markAside;
    }

    public MarkAside getMarkAttacthmentAside() {
        return markAttacthmentAside;
    }

    public void setMarkAttacthmentAside(MarkAside markAttacthmentAside) {
        this.markAttacthmentAside = markAttacthmentAside;
    }

    public MarkAside getMarkRestAside() {
        return markRestAside;
    }

    public void setMarkRestAside(MarkAside markRestAside) {
        this.markRestAside = markRestAside;
    }

    public SpannableStringBuilder getNarratorRuleDesc() {
        return narratorRuleDesc;
    }

    public void setNarratorRuleDesc(SpannableStringBuilder narratorRuleDesc) {
        this.narratorRuleDesc = narratorRuleDesc;
    }
}
