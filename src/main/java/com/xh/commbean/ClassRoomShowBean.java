/*
 * Parent row of an expandable multi-type list: item type 0, against 1 for the student rows, with
 * expanded recording whether its sub items are shown.
 */
package com.xh.commbean;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.ArrayList;

/**
 * A class (desktop) row of the classroom's student list, with its students as sub items.
 */
public class ClassRoomShowBean implements MultiItemEntity, IExpandable<ClassRoomStuListBean> {
    private String title;
    private String subTitle;
    private String deskTopId;
    private int totalNum;
    private boolean allStudent;
    private boolean expanded;
    /**
     * The no-argument constructor leaves an empty list, a null title and subtitle, and a zero
     * count.
     */
    private ArrayList<ClassRoomStuListBean> subItems = new ArrayList<>();

    public ClassRoomShowBean() {
    }

    /**
     * totalNum and subTitle, the count followed by a unit character, are taken from subItems here.
     * Later changes to the list that getSubItems exposes don't update them, and a null list
     * throws.
     */
    public ClassRoomShowBean(String title, String deskTopId, boolean allStudent, ArrayList<ClassRoomStuListBean> subItems) {
        this.title = title;
        this.deskTopId = deskTopId;
        this.allStudent = allStudent;
        this.subItems = subItems;
        this.totalNum = subItems.size();
        this.subTitle = totalNum + "人";
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDeskTopId() {
        return deskTopId;
    }

    public void setDeskTopId(String deskTopId) {
        this.deskTopId = deskTopId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public boolean isAllStudent() {
        return allStudent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ArrayList<ClassRoomStuListBean> getSubItems() {
        return subItems;
    }

    @Override
    public int getItemType() {
        // Type 0 marks the class row, so it gets a separate view type from the student rows.
        return 0;
    }
}
