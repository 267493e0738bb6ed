/*
 * A menu entry for a multi-type list. getItemType returns isTitle, so the list chooses the row
 * layout from that value, and toolType and name describe the tool.
 */
package com.xh.business_module.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A tool of the classroom's left menu; isTitle 1 is a title row, 2 the hand-up row, 0 a tool.
 */
public class MenuDetail implements MultiItemEntity {
    private long toolType;
    private String name;
    private int isTitle;
    private boolean currentDeskIsBegin;

    public long getToolType() {
        return toolType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(int isTitle) {
        this.isTitle = isTitle;
    }

    public boolean isCurrentDeskIsBegin() {
        return currentDeskIsBegin;
    }

    public void setCurrentDeskIsBegin(boolean currentDeskIsBegin) {
        this.currentDeskIsBegin = currentDeskIsBegin;
    }

    /**
     * Returning isTitle makes 1 a title row, 2 the hand-up row and 0 a tool row. Changing
     * setIsTitle therefore changes which layout the row gets.
     */
    @Override
    public int getItemType() {
        return isTitle;
    }
}
