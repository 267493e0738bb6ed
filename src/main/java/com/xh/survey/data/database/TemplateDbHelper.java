/*
 * Stores each user's templates in the "TemplateBean" table of SurveyDataModel.surveyTemplateDb and
 * identifies a row by its userId and position pair, not by id. Writes are upserts: findUnique
 * checks for an existing row, then the code updates or inserts. The list variant does this for a
 * whole batch inside one transaction. Every public method holds the inherited LOCK_OBJECT, so
 * opening and closing the database is not interleaved between threads. The option list is stored
 * as one string through StringUtil and turned back into a list on read.
 */
package com.xh.survey.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.survey.data.SurveyDataModel;
import com.xh.survey.data.bean.TemplateBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;
import frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateDbHelper extends BaseDbHelper {
    @Override
    protected DbBean getDbBean() {
        return SurveyDataModel.surveyTemplateDb;
    }

    @Override
    protected String getTableName() {
        return "TemplateBean";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Column order here (id, userId, position, tempId, lastTime, optionList) is the order
        // createByCursor reads by index 0 to 5, so reordering columns breaks reads. No unique
        // constraint exists on userId and position; only the upsert code keeps that pair unique.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("Create table IF NOT EXISTS ");
        stringBuffer.append("TemplateBean");
        stringBuffer.append("(");
        stringBuffer.append("id").append(" integer primary key autoincrement,");
        stringBuffer.append("userId").append(" integer,");
        stringBuffer.append("position").append(" integer,");
        stringBuffer.append("tempId").append(" varchar(20),");
        stringBuffer.append("lastTime").append(" integer,");
        stringBuffer.append("optionList").append(" varchar(100)");
        stringBuffer.append(")");
        db.execSQL(stringBuffer.toString());
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertOrUpdateList(List<TemplateBean> list){
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // For example, with a stored row at position 0 and a list holding positions 0 and
                // 1, row 0 is updated and row 1 is inserted. The findUnique call re-enters the
                // lock this thread already holds.
                for (TemplateBean bean : list) {
                    ContentValues cv = genContentValues(bean);
                    if (findUnique(bean.getUserId(),bean.getPosition()) != null) {
                        db.update("TemplateBean", cv,
                                "userId = ? and position = ?",
                                new String[]{String.valueOf(bean.getUserId()),String.valueOf(bean.getPosition())});
                    } else {
                        db.insert("TemplateBean", null, cv);
                    }
                }
                // Only reached if every row succeeded; otherwise endTransaction rolls back the
                // whole batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("TemplateDbHelper", "insertOrUpdateList: e = " + e);
            } catch (Error e) {
                Log.e("TemplateDbHelper", "insertOrUpdateList: error = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    public void delete(List<TemplateBean> list){
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (TemplateBean bean : list) {
                    // Rows are matched by userId and position, not id, so any row with that pair
                    // is removed.
                    db.delete("TemplateBean",
                            "userId = ? and position = ?",
                            new String[]{String.valueOf(bean.getUserId()),String.valueOf(bean.getPosition())});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("TemplateDbHelper", "delete: e = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    public void insertOrUpdate(TemplateBean templateBean){
        if (templateBean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues cv = genContentValues(templateBean);
            // The lookup runs before the writable database is opened. With no transaction around
            // this pair, only the lock keeps other helper calls from writing in between.
            TemplateBean unique = findUnique(templateBean.getUserId(),templateBean.getPosition());
            SQLiteDatabase db = getWritableDatabase();
            if (unique != null) {
                db.update("TemplateBean", cv,
                        "userId = ? and position = ?",
                        new String[]{String.valueOf(templateBean.getUserId()),String.valueOf(templateBean.getPosition())});
            } else {
                db.insert("TemplateBean", null, cv);
            }
            db.close();
        }
    }

    public TemplateBean findUnique(long userId,int position) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // Null columns select all columns in table order, which createByCursor depends on.
            Cursor cursor = db.query(getTableName(), null,
                    "userId = ? and position = ?",
                    new String[]{String.valueOf(userId),String.valueOf(position)},
                    null, null, null, null);
            List<TemplateBean> list = createByCursor(cursor);
            // It returns the first match or null; the upsert methods treat a non-null result as
            // "row exists".
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    public List<TemplateBean> findAll(long userId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(getTableName(), null,
                    "userId = ?",
                    new String[]{String.valueOf(userId)},
                    null, null, "lastTime desc", null);
            return createByCursor(cursor);
        }
    }

    private ContentValues genContentValues(TemplateBean templateBean) {
        // id is left out, so inserts get a new autoincrement id and updates keep the row's
        // existing id.
        ContentValues cv = new ContentValues();
        cv.put("userId", templateBean.getUserId());
        cv.put("position", templateBean.getPosition());
        cv.put("tempId", templateBean.getTempId());
        cv.put("lastTime", templateBean.getLastTime());
        cv.put("optionList", StringUtil.transListToString(templateBean.getOptionList()));
        return cv;
    }

    private List<TemplateBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<TemplateBean> list = new ArrayList<>();
            // Each row becomes one bean, read by fixed column index; the cursor is closed
            // afterwards, and no rows gives an empty list.
            while (cursor.moveToNext()) {
                TemplateBean bean = new TemplateBean();
                bean.setId(cursor.getInt(0));
                bean.setUserId(cursor.getLong(1));
                bean.setPosition(cursor.getInt(2));
                bean.setTempId(cursor.getString(3));
                bean.setLastTime(cursor.getLong(4));
                bean.setOptionList(StringUtil.transStringToList(cursor.getString(5)));
                list.add(bean);
            }
            cursor.close();
            return list;
        }
    }
}
