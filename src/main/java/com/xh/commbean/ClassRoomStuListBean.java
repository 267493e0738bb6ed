package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A student row under a class row of the classroom's student list.
 */
public class ClassRoomStuListBean implements MultiItemEntity {
    private int stuUserId;
    private String stuName;
    private String letters;
    private boolean expanded;

    public int getStuUserId() {
        return stuUserId;
    }

    public void setStuUserId(int stuUserId) {
        this.stuUserId = stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
