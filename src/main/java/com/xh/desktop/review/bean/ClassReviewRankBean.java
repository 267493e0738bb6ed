package com.xh.desktop.review.bean;

import java.util.List;

/**
 * A column of the class ranking table: its header (key) and its cells, one a student (value).
 */
public class ClassReviewRankBean {
    private String key;
    private List<String> value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
