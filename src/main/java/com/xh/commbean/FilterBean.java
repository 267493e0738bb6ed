package com.xh.commbean;

/**
 * A search text typed for the student list with this tag.
 */
public class FilterBean {
    private String tag;
    private String filtervalue;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFiltervalue() {
        return filtervalue;
    }

    public void setFiltervalue(String filtervalue) {
        this.filtervalue = filtervalue;
    }
}
