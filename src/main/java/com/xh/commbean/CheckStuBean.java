package com.xh.commbean;

import java.util.ArrayList;

/**
 * The students already chosen for the student list with this tag, and those that may not be
 * unchosen.
 */
public class CheckStuBean {
    private String tag;
    private ArrayList<Long> ids;
    private ArrayList<Long> unChangeIds;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public void setIds(ArrayList<Long> ids) {
        this.ids = ids;
    }

    public ArrayList<Long> getUnChangeIds() {
        return unChangeIds;
    }

    public void setUnChangeIds(ArrayList<Long> unChangeIds) {
        this.unChangeIds = unChangeIds;
    }
}
