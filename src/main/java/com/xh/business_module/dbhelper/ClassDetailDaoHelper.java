/*
 * Keeps ClassDetail beans in table ClassDetail of the shared JSON-table database, one row per
 * class id, with the class type copied into its own column. Writes go through replace, so storing
 * a class id again overwrites its row. Reads decode the json column and come back sorted by class
 * id.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ClassDetail;

import java.util.ArrayList;

/**
 * The teacher's classes and student groups by class id.
 */
public class ClassDetailDaoHelper extends JsonTableDbHelper<ClassDetail> {

    private ClassDetailDaoHelper() {
        super(ClassDetail.class);
    }

    private static class Holder {
        private static final ClassDetailDaoHelper INSTANCE = new ClassDetailDaoHelper();
    }

    public static ClassDetailDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "ClassDetail";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // classType is kept as a column so queryManagerClass can filter in SQL; the rest of the
        // bean is read back from json.
        db.execSQL("create table if not exists ClassDetail(classId integer primary key, classType integer, json text)");
    }

    /** Stores the class, replacing the one with the same class id. */
    public void insert(ClassDetail classDetail) {
        ContentValues values = new ContentValues();
        values.put("classId", classDetail.getClassId());
        values.put("classType", classDetail.getClassType());
        replace(values, classDetail);
    }

    public void update(ClassDetail classDetail) {
        // Same as insert: replace keeps one row per class id whether or not the id was stored
        // before.
        insert(classDetail);
    }

    public void deleteClassById(long classId) {
        delete("classId = ?", String.valueOf(classId));
    }

    public ClassDetail queryClassDetailById(long classId) {
        return queryOne("classId = ?", String.valueOf(classId));
    }

    public ArrayList<ClassDetail> queryClassList() {
        // A null filter returns every stored class, in ascending class id.
        return query(null, null, "classId");
    }

    /** The school classes (types 0 and 3), whose students the teacher manages. */
    public ArrayList<ClassDetail> queryManagerClass() {
        return query("classType in (0, 3)", null, "classId");
    }
}
