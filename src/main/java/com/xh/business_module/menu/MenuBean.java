package com.xh.business_module.menu;

/**
 * An entry of XhExtendMenu: its name, icon, a red dot when hasNew is 1, a tag its click is told by,
 * and a text colour (0 keeps the menu's).
 */
public class MenuBean {
    private String menuName;
    private int mentIcon;
    private String tag;
    private int hasNew;
    private int textColor;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMentIcon() {
        return mentIcon;
    }

    public void setMentIcon(int mentIcon) {
        this.mentIcon = mentIcon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
