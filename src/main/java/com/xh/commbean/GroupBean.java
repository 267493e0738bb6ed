/*
 * A plain holder for one row of the object management list, with a getter and setter for each
 * field and no checks. Calling setGroupType also changes the row's view type, because getItemType
 * returns the same field.
 */
package com.xh.commbean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the object management list: a class or group (types 2, 3, 5, 7) or a section header
 * (types 0, 1, 4, 6). The group type is the row's view type.
 */
public class GroupBean implements MultiItemEntity {
    private long groupId;
    private String classbuildName;
    private int groupType;
    private int classbuildStuCount;
    /**
     * Stored as set by the caller; nothing here updates it when rows are added, removed or moved.
     */
    private int adapterPosition;

    @Override
    public int getItemType() {
        return groupType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getClassbuildName() {
        return classbuildName;
    }

    public void setClassbuildName(String classbuildName) {
        this.classbuildName = classbuildName;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getClassbuildStuCount() {
        return classbuildStuCount;
    }

    public void setClassbuildStuCount(int classbuildStuCount) {
        this.classbuildStuCount = classbuildStuCount;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
