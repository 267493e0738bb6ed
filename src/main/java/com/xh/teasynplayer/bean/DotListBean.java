/*
 * Response bean that carries a list of MarkpointRes as its payload on top of BaseResBean.
 */
package com.xh.teasynplayer.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class DotListBean extends BaseResBean {
    private List<MarkpointRes> data;

    public List<MarkpointRes> getData() {
        return data;
    }

    public void setData(List<MarkpointRes> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only the list, relying on each element's own toString.
        return "DotListBean{" +
                "data=" + data +
                '}';
    }
}
