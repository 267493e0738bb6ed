/*
 * A read-only reply bean for one relation of a classroom. Every field has only a getter, so all
 * values come from deserialization.
 */
package com.xh.business_module.db;

import java.util.ArrayList;

/**
 * One relation of a classroom: a class (type 1) or a student (type 0); labelId -1 carries extra
 * students.
 */
public class ClassDetailRelationResponseBean {
    private int type;
    /**
     * The value -1 marks the entry that carries extra students rather than a class, so callers
     * should test it before treating the entry as a class.
     */
    private long labelId;
    private String labelName;
    private int modifiableStatus;
    private int assistantTeacherId;
    private String assistantTeacherName;
    private ArrayList<Student> students;

    public int getType() {
        return type;
    }

    public long getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getModifiableStatus() {
        return modifiableStatus;
    }

    public int getAssistantTeacherId() {
        return assistantTeacherId;
    }

    public String getAssistantTeacherName() {
        return assistantTeacherName;
    }

    /**
     * Returns the stored list itself, which is null if the reply had no students, so callers must
     * check before iterating.
     */
    public ArrayList<Student> getStudents() {
        return students;
    }
}
