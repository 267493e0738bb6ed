/*
 * A Serializable holder of one student's user id, name and answer letters, so it can be passed
 * wherever a Serializable value is required.
 */
package com.xh.common.bean;

import java.io.Serializable;

/**
 * A student's answer state in a task.
 */
public class StudentAnswerInfo implements Serializable {
    private long stuUserId;
    private String stuName;
    private String letters;

    public void setStuUserId(long stuUserId) {
        this.stuUserId = stuUserId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
