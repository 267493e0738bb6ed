/*
 * Pairs a display name with an int label id; the only constructor requires both, and setters can
 * replace them later.
 */
package com.xh.desktop.review.bean;

public class ReviewSelectMenuBean {
    private String className;

    public ReviewSelectMenuBean(String className,int labelId) {
        this.className = className;
        this.labelId = labelId;
    }

    /**
     * Declared after the constructor but still assigned by it, since declaration order does not
     * matter there.
     */
    private int labelId;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }
}
