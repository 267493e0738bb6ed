package com.xh.business_module.db;

/**
 * One image of a picture task: its URL and its number (from 1).
 */
public class MaterialInfoDetailEntity {
    private String imageUrl;
    private int index;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
