/*
 * Carries one aside's rule as six plain fields with getters and setters. It is Serializable
 * because MarkAside, which is itself Serializable, holds one in its asideRule field.
 */
package com.xh.teasynplayer.bean;

import java.io.Serializable;

/**
 * No constructor or initializers are declared, so every int starts at 0 and both strings start at
 * null until set.
 */
public class AsideRuleBean implements Serializable {

    private int andOr;
    private int handIn;
    private int handInType;
    private String mostContent;
    private int offset;
    private String ruleId;

    @Override
    public String toString() {
        // Prints each field by name with string fields in single quotes, so a null ruleId shows as
        // ruleId='null'.
        return "AsideRuleBean{" +
                "andOr=" + andOr +
                ", handIn=" + handIn +
                ", handInType=" + handInType +
                ", mostContent='" + mostContent + '\'' +
                ", offset=" + offset +
                ", ruleId='" + ruleId + '\'' +
                '}';
    }

    public int getAndOr() {
        return andOr;
    }

    public void setAndOr(int andOr) {
        this.andOr = andOr;
    }

    public int getHandIn() {
        return handIn;
    }

    public void setHandIn(int handIn) {
        this.handIn = handIn;
    }

    public int getHandInType() {
        return handInType;
    }

    public void setHandInType(int handInType) {
        this.handInType = handInType;
    }

    public String getMostContent() {
        return mostContent;
    }

    public void setMostContent(String mostContent) {
        this.mostContent = mostContent;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }
}
