/*
 * Plain holder for a saved survey template: a local row id, the owning user, a slot position, the
 * server template id, a last-used time and the option texts. Every field has a getter and a
 * setter, and nothing is checked or derived here.
 */
package com.xh.surveytea.data.bean;

import java.util.List;

/**
 * A survey template of a teacher: its options, kept on the server (tempId) and in the local
 * TemplateBean table under (userId, position).
 */
public class TemplateBean {
    /**
     * Local row id; 0 until one is set, since an int defaults to 0.
     */
    private int id;
    private long userId;
    private int position;
    private String tempId;
    private long lastTime;
    /**
     * The list reference is stored and returned as is, so a change made through either side shows
     * on the other.
     */
    private List<String> optionList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }
}
