package com.xh.tea.image.bean.requestbean;

import com.xh.business_module.db.MaterialInfoDetailEntity;

import java.util.List;

/**
 * A picture task: the uploaded pictures with their order.
 */
public class ImageCreateReqBean {
    private List<MaterialInfoDetailEntity> images;

    public ImageCreateReqBean(List<MaterialInfoDetailEntity> images) {
        this.images = images;
    }
}
