package com.xh.responsebean;

/**
 * A student's request to join the classroom; adapterPosition is the row it is shown in.
 */
public class StudentApplyResponseDataBean {
    private String applyId;
    private String stuName;
    private String className;
    private String schoolName;
    private transient int adapterPosition;

    public String getApplyId() {
        return applyId;
    }

    public String getStuName() {
        return stuName;
    }

    public String getClassName() {
        return className;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
