/*
 * Leaf row of the student list with item type 1, holding a student's id, name and letters as
 * given. Nothing here sets expanded, so it stays false.
 */
package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A student row under a class row of the classroom's student list.
 */
public class ClassRoomStuListBean implements MultiItemEntity {
    private long stuUserId;
    private String stuName;
    private String letters;
    private boolean expanded;

    public ClassRoomStuListBean(long stuUserId, String stuName, String letters) {
        this.stuUserId = stuUserId;
        this.stuName = stuName;
        this.letters = letters;
    }

    public long getStuUserId() {
        return stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getLetters() {
        return letters;
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public int getItemType() {
        // It must differ from the class row's 0 so the two kinds of row get separate view types.
        return 1;
    }
}
