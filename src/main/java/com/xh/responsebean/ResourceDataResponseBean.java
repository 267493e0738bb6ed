package com.xh.responsebean;

import com.xh.business_module.db.ResourceInfo;

import java.util.ArrayList;

/**
 * One page of resources; isLast is true on the final page.
 */
public class ResourceDataResponseBean {
    private ArrayList<ResourceInfo> page;
    private boolean isLast;

    public ArrayList<ResourceInfo> getPage() {
        return page;
    }

    public boolean isLast() {
        return isLast;
    }
}
