/*
 * Stores students in table Student keyed by user id and looks them up one at a time.
 * ClassStudentRelationDaoHelper relies on queryStudentByStudentId to attach students to relations.
 * Writes replace by user id, either singly or as a batch in one transaction.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.Student;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The students of the teacher's classes by user id.
 */
public class StudentDaoHelper extends JsonTableDbHelper<Student> {

    private StudentDaoHelper() {
        super(Student.class);
    }

    private static class Holder {
        private static final StudentDaoHelper INSTANCE = new StudentDaoHelper();
    }

    public static StudentDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "Student";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists Student(userId integer primary key, json text)");
    }

    /** Stores the student, replacing the one with the same user id. */
    public void insert(Student student) {
        ContentValues values = new ContentValues();
        values.put("userId", student.getUserId());
        replace(values, student);
    }

    public void insert(List<Student> students) {
        // One transaction for the whole batch. If an exception leaves the loop, the transaction is
        // not marked successful and endTransaction rolls back every student written so far.
        // insert(student) re-enters the same lock.
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (Student student : students) {
                    insert(student);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public Student queryStudentByStudentId(long userId) {
        // Returns null when no student with this user id is stored.
        return queryOne("userId = ?", String.valueOf(userId));
    }

    /** The stored students among these ids; ids with no stored student are left out. */
    public ArrayList<Student> queryStudentByStuIds(Collection<? extends Number> stuIds) {
        ArrayList<Student> students = new ArrayList<>();
        // Runs one query per id. The result keeps the input order and repeats a student whose id
        // is given twice. longValue truncates a fractional Number, so 7.9 becomes 7.
        for (Number stuId : stuIds) {
            Student student = queryStudentByStudentId(stuId.longValue());
            if (student != null) {
                students.add(student);
            }
        }
        return students;
    }
}
