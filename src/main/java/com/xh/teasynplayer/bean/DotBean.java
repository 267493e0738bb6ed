/*
 * Response bean that adds a single MarkpointRes payload to the fields of BaseResBean.
 */
package com.xh.teasynplayer.bean;

import com.xh.common.base.BaseResBean;

public class DotBean extends BaseResBean {
    private MarkpointRes data;

    public MarkpointRes getData() {
        return data;
    }

    public void setData(MarkpointRes data) {
        this.data = data;
    }
}
