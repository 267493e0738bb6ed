/*
 * A student bean. userId, userName, letters and schoolClassNames have only getters and keep their
 * deserialized values, while adapterPosition has a setter and no getter.
 */
package com.xh.business_module.db;

/**
 * A student of a class.
 */
public class Student {
    private long userId;
    private String userName;
    private String letters;
    private String schoolClassNames;
    private int adapterPosition;

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getLetters() {
        return letters;
    }

    public String getSchoolClassNames() {
        return schoolClassNames;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
