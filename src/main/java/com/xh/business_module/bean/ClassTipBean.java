package com.xh.business_module.bean;

/**
 * A student entering (isInto) or leaving the class, for the class tips.
 */
public class ClassTipBean {
    private boolean isInto;
    private String nickName;
    private int stuId;

    public boolean isInto() {
        return isInto;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStuId() {
        return stuId;
    }
}
