/*
 * A plain holder with a getter and setter for each field and no checks, so hashKey and allcount
 * are whatever the sender sets. allcount is not tied to the size of list.
 */
package com.xh.commbean;

import java.util.ArrayList;

/**
 * The selection of one class's student list: the chosen ids out of allcount shown, under the
 * list's tag and hash key.
 */
public class CallBackStudentBean {
    private String tag;
    private boolean filter;
    private int hashKey;
    private boolean recoverymode;
    private int allcount;
    /**
     * Starts empty rather than null. getList returns this same list, so callers' changes show
     * through, and setList(null) makes getList return null.
     */
    private ArrayList<Long> list = new ArrayList<>();

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    public int getHashKey() {
        return hashKey;
    }

    public void setHashKey(int hashKey) {
        this.hashKey = hashKey;
    }

    public boolean isRecoverymode() {
        return recoverymode;
    }

    public void setRecoverymode(boolean recoverymode) {
        this.recoverymode = recoverymode;
    }

    public int getAllcount() {
        return allcount;
    }

    public void setAllcount(int allcount) {
        this.allcount = allcount;
    }

    public ArrayList<Long> getList() {
        return list;
    }

    public void setList(ArrayList<Long> list) {
        this.list = list;
    }
}
