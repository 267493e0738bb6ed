/*
 * Stores survey templates in one SQLite table in the database held by
 * SurveyDataModel.surveyTemplateDb, matching rows on the pair (userId, position). Every public
 * method takes LOCK_OBJECT from the base class, and each write opens the writable database and
 * closes it when done. List writes put all their rows in one transaction. Reads go through
 * createByCursor, which maps columns by index in table order. Option lists are flattened to one
 * string with StringUtil on write and split back on read.
 */
package com.xh.surveytea.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.xh.surveytea.data.SurveyDataModel;
import com.xh.surveytea.data.bean.TemplateBean;

import frame.database.BaseDbHelper;
import frame.database.DbBean;
import frame.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateDbHelper extends BaseDbHelper {

    @Override
    protected String getTableName() {
        return "TemplateBean";
    }

    @Override
    protected DbBean getDbBean() {
        return SurveyDataModel.surveyTemplateDb;
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indices createByCursor reads: 0 id, 1 userId, 2
        // position, 3 tempId, 4 lastTime, 5 optionList. The pair (userId, position) has no unique
        // constraint; the look-up before each insert keeps it unique.
        String sql = "Create table IF NOT EXISTS " + "TemplateBean" + "(" +
                "id integer primary key autoincrement," +
                "userId integer," +
                "position integer," +
                "tempId varchar(20)," +
                "lastTime integer," +
                "optionList varchar(100)" +
                ")";
        db.execSQL(sql);
        db.close();
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertOrUpdateList(List<TemplateBean> list) {
        // Null or empty input returns without opening the database.
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {

                for (TemplateBean bean : list) {
                    ContentValues cv = genContentValues(bean);
                    // findUnique takes the same lock again from this thread, which Java monitors
                    // allow.
                    TemplateBean oldBean = findUnique(bean.getUserId(), bean.getPosition());
                    if (oldBean != null) {
                        // A row that already has this (userId, position) is updated in place and
                        // keeps its id; otherwise a new row is inserted.
                        db.update("TemplateBean", cv, "userId = ? and position = ?", new String[]{String.valueOf(bean.getUserId()), String.valueOf(bean.getPosition())});
                    } else {
                        db.insert("TemplateBean", null, cv);
                    }
                }

                // Without this, endTransaction rolls every row back; any Exception or Error in the
                // loop skips it, so a failing list writes nothing and the failure is only logged.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("TemplateDbHelper", "insertOrUpdateList: e = " + e);
            } catch (Error error) {
                Log.e("TemplateDbHelper", "insertOrUpdateList: error = " + error);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    public void delete(List<TemplateBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {

                for (TemplateBean bean : list) {
                    // Rows are matched by (userId, position) only, not by id or tempId.
                    db.delete("TemplateBean", "userId = ? and position = ?", new String[]{String.valueOf(bean.getUserId()), String.valueOf(bean.getPosition())});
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

    public void insertOrUpdate(TemplateBean bean) {
        if (bean == null) {
            return;
        }
        synchronized (LOCK_OBJECT) {
            ContentValues cv = genContentValues(bean);
            // Same key test as insertOrUpdateList, but outside any transaction and with no catch,
            // so a failure propagates to the caller.
            TemplateBean oldBean = findUnique(bean.getUserId(), bean.getPosition());
            SQLiteDatabase db = getWritableDatabase();
            if (oldBean != null) {
                db.update("TemplateBean", cv, "userId = ? and position = ?", new String[]{String.valueOf(bean.getUserId()), String.valueOf(bean.getPosition())});
            } else {
                db.insert("TemplateBean", null, cv);
            }
            db.close();
        }
    }

    public TemplateBean findUnique(long userId, int position) {
        synchronized (LOCK_OBJECT) {
            List<TemplateBean> templateBeanList = createByCursor(getReadableDatabase().query("TemplateBean", null, "userId = ? and position = ?", new String[]{String.valueOf(userId), String.valueOf(position)}, null, null, null, null));
            // When several rows share the pair, the first one the query returns is used; null when
            // there is none.
            return templateBeanList.size() > 0 ? templateBeanList.get(0) : null;
        }
    }

    public List<TemplateBean> findAll(long userId) {
        synchronized (LOCK_OBJECT) {
            // The result is newest lastTime first, and an empty list, not null, when the user has
            // no rows.
            return createByCursor(getReadableDatabase().query("TemplateBean", null, "userId = ?", new String[]{String.valueOf(userId)}, null, null, "lastTime desc", null));
        }
    }

    private ContentValues genContentValues(TemplateBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("userId", bean.getUserId());
        cv.put("position", bean.getPosition());
        cv.put("tempId", bean.getTempId());
        cv.put("lastTime", bean.getLastTime());
        // Stored as a single string; createByCursor reverses it with transStringToList.
        cv.put("optionList", StringUtil.transListToString(bean.getOptionList()));
        return cv;
    }

    private List<TemplateBean> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<TemplateBean> personList = new ArrayList<>();
            while (cursor.moveToNext()) {
                TemplateBean bean = new TemplateBean();
                bean.setId(cursor.getInt(0));
                bean.setUserId(cursor.getLong(1));
                bean.setPosition(cursor.getInt(2));
                bean.setTempId(cursor.getString(3));
                bean.setLastTime(cursor.getLong(4));
                bean.setOptionList(StringUtil.transStringToList(cursor.getString(5)));

                personList.add(bean);
            }
            // The cursor is closed here, so each caller passes in a fresh query.
            cursor.close();
            return personList;
        }
    }
}
