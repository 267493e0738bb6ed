/*
 * Extends BaseResBean and adds one data field holding a MarkpointsChoiceBean, null until set.
 */
package com.xh.teasynplayer.bean;

import com.xh.common.base.BaseResBean;

/**
 * 快速选择题
 */

public class MarkpointsChoiceResBean extends BaseResBean {
    private MarkpointsChoiceBean data;

    public MarkpointsChoiceBean getData() {
        return data;
    }

    public void setData(MarkpointsChoiceBean data) {
        this.data = data;
    }
}
