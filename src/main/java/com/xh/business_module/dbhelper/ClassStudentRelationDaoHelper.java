/*
 * Stores class-to-student relations in table ClassStudentRelation with the pair (classId, stuId)
 * as primary key. A student can therefore have one row per class or group, but never two in the
 * same one. Read methods decode the rows, then pass them through withStudents, which looks each
 * student up in StudentDaoHelper's table. Students must be stored before relations are read, or
 * the lists come back short.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Which students are in which class or group. Relations are read with their student from the
 * student table; a relation whose student is not stored is left out.
 */
public class ClassStudentRelationDaoHelper extends JsonTableDbHelper<ClassStudentRelation> {

    private ClassStudentRelationDaoHelper() {
        super(ClassStudentRelation.class);
    }

    private static class Holder {
        private static final ClassStudentRelationDaoHelper INSTANCE = new ClassStudentRelationDaoHelper();
    }

    public static ClassStudentRelationDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "ClassStudentRelation";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists ClassStudentRelation(classId integer, stuId integer, json text,"
                + " primary key(classId, stuId))");
    }

    public void insertItem(ClassStudentRelation relation) {
        ContentValues values = new ContentValues();
        values.put("classId", relation.getClassId());
        values.put("stuId", relation.getStuId());
        replace(values, relation);
    }

    public void insert(List<ClassStudentRelation> relations) {
        // The whole list is written in one transaction under the helper lock. If an exception
        // leaves the loop, setTransactionSuccessful is skipped and endTransaction rolls back every
        // row of the batch. The nested replace calls take the same lock again, which Java monitors
        // allow.
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (ClassStudentRelation relation : relations) {
                    insertItem(relation);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void deleteItem(ClassStudentRelation relation) {
        // Removes only this pair's row; the student's rows in other classes and groups stay.
        delete("classId = ? and stuId = ?", String.valueOf(relation.getClassId()), String.valueOf(relation.getStuId()));
    }

    public void deleteClassRelationByClassId(long classId) {
        delete("classId = ?", String.valueOf(classId));
    }

    public ArrayList<ClassStudentRelation> queryList(long classId) {
        // Rows are ordered by stuId before the student lookup, and withStudents keeps that order.
        return withStudents(query("classId = ?", new String[]{String.valueOf(classId)}, "stuId"));
    }

    /** One relation per student, so a student in several classes and groups counts once. */
    public ArrayList<ClassStudentRelation> queryAll() {
        LinkedHashMap<Long, ClassStudentRelation> byStudent = new LinkedHashMap<>();
        // Sorting by classId then stuId means the relation kept for a student is the one with the
        // lowest class id. For example, student 7 in classes 2 and 5 yields the relation of class
        // 2. The LinkedHashMap keeps the first-seen order.
        for (ClassStudentRelation relation : query(null, null, "classId, stuId")) {
            if (!byStudent.containsKey(relation.getStuId())) {
                byStudent.put(relation.getStuId(), relation);
            }
        }
        return withStudents(new ArrayList<>(byStudent.values()));
    }

    private ArrayList<ClassStudentRelation> withStudents(ArrayList<ClassStudentRelation> relations) {
        ArrayList<ClassStudentRelation> result = new ArrayList<>();
        for (ClassStudentRelation relation : relations) {
            // One query per relation. A null means the student row is missing, and the relation is
            // dropped rather than returned without a student.
            Student student = StudentDaoHelper.getInstance().queryStudentByStudentId(relation.getStuId());
            if (student != null) {
                relation.setStudent(student);
                result.add(relation);
            }
        }
        return result;
    }
}
