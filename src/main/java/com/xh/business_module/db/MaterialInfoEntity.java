package com.xh.business_module.db;

import java.util.List;

/**
 * The material of a picture task: its images in order.
 */
public class MaterialInfoEntity {
    private List<MaterialInfoDetailEntity> images;

    public List<MaterialInfoDetailEntity> getImages() {
        return images;
    }
}
