package com.xh.business_module.db;

/**
 * A student's membership of a class or group. student is filled from the student table when the
 * relation is read; it is not stored with the relation.
 */
public class ClassStudentRelation {
    private long classId;
    private long stuId;
    private int operate;
    private transient Student student;

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public Student getStudent() {
        return student;
    }

    public void setStudent(Student student) {
        this.student = student;
    }
}
