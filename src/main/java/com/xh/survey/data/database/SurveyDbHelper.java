/*
 * Reads survey records from the "SurveyBean" table of the database held in
 * SurveyDataModel.surveyDb. getDbBean returns that static field, so the helper works only once it
 * has been assigned. Lookups filter by userId and classroomId, plus curIndex for a single record,
 * and run while holding the inherited LOCK_OBJECT.
 */
package com.xh.survey.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.SurveyBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

import java.util.ArrayList;
import java.util.List;

public class SurveyDbHelper extends BaseDbHelper {
    @Override
    protected DbBean getDbBean() {
        return SurveyDataModel.surveyDb;
    }

    @Override
    protected String getTableName() {
        return "SurveyBean";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Table columns: an autoincrement id, then noteId, userId, classroomId, paintUrl,
        // paintPath, curIndex and updateTime. IF NOT EXISTS lets this run against an existing file
        // without error.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("Create table IF NOT EXISTS ");
        stringBuffer.append("SurveyBean");
        stringBuffer.append("(");
        stringBuffer.append("id").append(" integer primary key autoincrement,");
        stringBuffer.append("noteId").append(" varchar(20),");
        stringBuffer.append("userId").append(" integer,");
        stringBuffer.append("classroomId").append(" varchar(20),");
        stringBuffer.append("paintUrl").append(" varchar(50),");
        stringBuffer.append("paintPath").append(" varchar(30),");
        stringBuffer.append("curIndex").append(" integer,");
        stringBuffer.append("updateTime").append(" integer");
        stringBuffer.append(")");
        db.execSQL(stringBuffer.toString());
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void uploadNoteList(List<SurveyBean> listNote){
        // A null or empty list returns before any database is opened.
        if (listNote == null || listNote.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            db.endTransaction();
            db.close();
        }
    }

    public void insertOrUpdate(SurveyBean surveyBean){
        if (surveyBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
        }
    }

    public void updatePaintInfo(SurveyBean surveyBean) {
        if (surveyBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
        }
    }

    public void updateTimeInfo(SurveyBean surveyBean) {
        if (surveyBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
        }
    }

    /**
     * Numbers are bound as strings because query arguments are strings; SQLite applies the integer
     * column's affinity when comparing, so "3" matches a stored 3. It returns the first matching
     * row or null, and with no ORDER BY the chosen row is unspecified when several match.
     */
    public SurveyBean findUnique(long userId,String classroomId,int curIndex) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(getTableName(), null,
                    "userId = ? and classroomId = ? and curIndex = ?",
                    new String[]{String.valueOf(userId),classroomId,String.valueOf(curIndex)},
                    null, null, null, null);
            List<SurveyBean> list = createByCursor(cursor);
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    /**
     * It returns an empty list, not null, when nothing matches.
     */
    public List<SurveyBean> findAll(long userId,String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(getTableName(), null,
                    "userId = ? and classroomId = ?",
                    new String[]{String.valueOf(userId),classroomId},
                    null, null, null, null);
            return createByCursor(cursor);
        }
    }

    /**
     * Makes one list entry per cursor row and closes the cursor, so callers must not use it
     * afterwards. Taking the lock again inside the callers' synchronized block is allowed because
     * Java monitors are reentrant.
     */
    private List<SurveyBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<SurveyBean> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                SurveyBean surveyBean = new SurveyBean();
                list.add(surveyBean);
            }
            cursor.close();
            return list;
        }
    }
}
