/*
 * Describes one aside attached to a mark point: identifiers, name, URL, time, a nested
 * AsideRuleBean and display flags. It is Serializable, which also requires the nested rule to be
 * Serializable. toString prints every field, including the nested rule through its own toString.
 */
package com.xh.teasynplayer.bean;

import java.io.Serializable;

public class MarkAside implements Serializable {


    private String asideId;
    private String asideName;
    private AsideRuleBean asideRule;
    private int asideTime;
    private String asideUrl;
    private String markpointId;
    /**
     * Left package-private unlike the other fields, so code in this package can read and write it
     * without the accessors.
     */
    int type;
    /**
     * Starts true, so an aside built without a setUsable call counts as usable; endClose starts
     * false.
     */
    private boolean usable=true;//手动漏点
    private boolean endClose;//结束关闭
    @Override
    public String toString() {
        return "MarkAside{" +
                "asideId='" + asideId + '\'' +
                ", asideName='" + asideName + '\'' +
                ", asideRule=" + asideRule +
                ", asideTime=" + asideTime +
                ", asideUrl='" + asideUrl + '\'' +
                ", markpointId='" + markpointId + '\'' +
                ", type=" + type +
                ", usable=" + usable +
                ", endClose=" + endClose +
                '}';
    }

    public String getMarkpointId() {
        return markpointId;
    }

    /**
     * The parameter is named cwpMarkpointId but is stored in markpointId, the name that toString
     * and the getter use.
     */
    public void setMarkpointId(String cwpMarkpointId) {
        this.markpointId = cwpMarkpointId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAsideId() {
        return asideId;
    }

    public void setAsideId(String asideId) {
        this.asideId = asideId;
    }

    public String getAsideName() {
        return asideName;
    }

    public void setAsideName(String asideName) {
        this.asideName = asideName;
    }

    public AsideRuleBean getAsideRule() {
        return asideRule;
    }

    /**
     * Stores the reference as given, so later changes to that AsideRuleBean show through this
     * aside.
     */
    public void setAsideRule(AsideRuleBean asideRule) {
        this.asideRule = asideRule;
    }

    public int getAsideTime() {
        return asideTime;
    }

    public void setAsideTime(int asideTime) {
        this.asideTime = asideTime;
    }

    public String getAsideUrl() {
        return asideUrl;
    }

    public void setAsideUrl(String asideUrl) {
        this.asideUrl = asideUrl;
    }

    public boolean isUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }

    public boolean isEndClose() {
        return endClose;
    }

    public void setEndClose(boolean endClose) {
        this.endClose = endClose;
    }
}
