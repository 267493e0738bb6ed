/*
 * Stores teacher question notes in a local SQLite table, one row per quesId. Writers turn a
 * QuesTeaNote into ContentValues with genInsertContentValues, look for an existing row with
 * findByQuesId, then update that row or insert a new one. Readers query the table and pass the
 * cursor to createByCursor, which rebuilds notes by column position. List fields are stored as
 * JSON array text, and the small-class list goes through ParseQuesTeaUtil. Every public method
 * holds LOCK_OBJECT; findByQuesId can be called inside insertOrUpdate because Java monitors are
 * reentrant.
 */
package com.xh.questiontea.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.xh.questiontea.data.QuesTeaDataModel;
import com.xh.questiontea.data.bean.QuesTeaNote;
import com.xh.questiontea.data.utils.ParseQuesTeaUtil;

import frame.database.BaseDbHelper;
import frame.database.DbBean;
import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QuesTeaDbDbHelper extends BaseDbHelper {
    @Override
    protected DbBean getDbBean() {
        return QuesTeaDataModel.quesNoteDb;
    }


    @Override
    protected String getTableName() {
        return "QuesTeaNote";
    }


    /**
     * A version change runs no statements here, so an existing table keeps the columns it already
     * has.
     */
    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // createByCursor reads these columns by index, from id at 0 through position at 19. Adding
        // or moving a column means changing those indexes too. IF NOT EXISTS makes a repeated call
        // harmless.
        db.execSQL("Create table IF NOT EXISTS QuesTeaNote("
                        + "id integer primary key autoincrement,"
                        + "quesId varchar(20),"
                        + "userId integer,"
                        + "userName varchar(20),"
                        + "classroomId varchar(20),"
                        + "bottomUrl varchar(50),"
                        + "paintUrl varchar(50),"
                        + "paintPath varchar(30),"
                        + "imgUrl varchar(50),"
                        + "width integer,"
                        + "height integer,"
                        + "questionStatus integer,"
                        + "lockUserId integer,"
                        + "answerNames varchar(200),"
                        + "answerIds varchar(100),"
                        + "isAnonymity integer,"
                        + "isOpen integer,"
                        + "createTime integer,"
                        + "smallClassList varchar(300),"
                        + "position integer)"
        );

        db.close();
    }

    /**
     * Writes all notes in one transaction and matches existing rows by quesId. Null or empty input
     * returns at once, before the database is opened.
     */
    public void insertOrUpdate(List<QuesTeaNote> notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }

        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {

                for (QuesTeaNote note : notes) {
                    ContentValues cv = genInsertContentValues(note);
                    // The update matches on quesId, so if several rows share this quesId, all of
                    // them are updated.
                    QuesTeaNote comparisonNote = findByQuesId(note.getQuesId());

                    if (comparisonNote != null) { //更新
                        db.update("QuesTeaNote", cv, "quesId = ?", new String[]{note.getQuesId()});
                    } else {  //插入
                        db.insert("QuesTeaNote", null, cv);
                    }
                }
                // If any note throws, this line is skipped and endTransaction rolls back every row
                // written in this call. The failure is only logged, so the caller is not told.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("QuesStuDbDbHelper", "insertOrUpdate: e = " + e);
            } catch (Error error) {
                Log.e("QuesStuDbDbHelper", "insertOrUpdate: error = " + error);
            } finally {
                // endTransaction runs before close, and it runs even when an Error was caught.
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Single-note variant with no transaction: one lookup, then one insert or update. A null note
     * returns inside the lock, and database exceptions reach the caller.
     */
    public void insertOrUpdate(QuesTeaNote note) {
        synchronized (LOCK_OBJECT) {
            if (note == null) {
                return;
            }
            ContentValues cv = genInsertContentValues(note);
            QuesTeaNote comparisonNote = findByQuesId(note.getQuesId());

            SQLiteDatabase db = getWritableDatabase();
            if (comparisonNote != null) { //更新
                db.update("QuesTeaNote", cv, "quesId = ?", new String[]{note.getQuesId()});
            } else {  //插入
                db.insert("QuesTeaNote", null, cv);
            }
            db.close();
        }
    }

    /**
     * 删除列表中的老师笔记
     */
    public void delete(List<QuesTeaNote> notes) {
        if (notes == null || notes.size() == 0) {
            return;
        }

        // All deletes share one transaction, so a failure on any note undoes the others. A quesId
        // with no row deletes nothing.
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (QuesTeaNote note : notes) {
                    db.delete("QuesTeaNote", "quesId = ?", new String[]{note.getQuesId()});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("QuesStuDbDbHelper", "delete: e = " + e);
            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * 删除老师笔记
     */
    public void delete(QuesTeaNote note) {
        // Removes every row whose quesId matches; a failure is logged and swallowed.
        if (note == null) return;
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getWritableDatabase();
            try {
                db.delete("QuesTeaNote", "quesId = ?", new String[]{note.getQuesId()});
            } catch (Exception e) {
                Log.e("QuesStuDbDbHelper", "delete: e = " + e);
            } finally {
                db.close();
            }
        }
    }

    /**
     * Changes only paintUrl and paintPath and leaves the other columns as stored. If no row has
     * this quesId, nothing is written and no row is created. genInsertContentValues does not
     * include paintPath, so in this class paintPath is written only here.
     */
    public void updatePaintInfo(QuesTeaNote note) {
        if (note == null) return;
        synchronized (LOCK_OBJECT) {
            ContentValues cv = new ContentValues();
            cv.put("paintUrl", note.getPaintUrl());
            cv.put("paintPath", note.getPaintPath());
            QuesTeaNote comparisonNote = findByQuesId(note.getQuesId());

            SQLiteDatabase db = getWritableDatabase();
            if (comparisonNote != null) { //更新
                db.update("QuesTeaNote", cv, "quesId = ?", new String[]{note.getQuesId()});
            }
            db.close();
        }
    }

    /**
     * Returns the first matching row, or null when none matches. createByCursor closes the cursor.
     */
    public QuesTeaNote findByQuesId(String quesId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query("QuesTeaNote", null,
                    "quesId = ?", new String[]{quesId}, null, null, null, null);
            List<QuesTeaNote> list = createByCursor(cursor);
            return list.size() > 0 ? list.get(0) : null;
        }
    }

    public List<QuesTeaNote> findAll(long userId, String classroomId) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase db = getReadableDatabase();
            // userId is bound as a string, and SQLite converts it to a number to compare with the
            // integer column. Rows come sorted by position ascending. When nothing matches, the
            // result is an empty list, not null.
            Cursor cursor = db.query("QuesTeaNote", null,
                    "userId = ? and classroomId = ?", new String[]{String.valueOf(userId), classroomId}, null, null, "position", null);
            List<QuesTeaNote> list = createByCursor(cursor);
            return list;
        }
    }

    /**
     * Builds the full row for both insert and update. Example: answerNames ["a", "b"] is stored as
     * the text ["a","b"]. When JSONUtil returns null, the column gets an empty string, which
     * createByCursor treats as no value. Booleans are stored as 1 or 0.
     */
    private ContentValues genInsertContentValues(QuesTeaNote note) {
        ContentValues cv = new ContentValues();
        cv.put("quesId", note.getQuesId());
        cv.put("userId", note.getUserId());
        cv.put("userName", note.getUserName());
        cv.put("classroomId", note.getClassroomId());
        cv.put("bottomUrl", note.getBottomUrl());
        cv.put("paintUrl", note.getPaintUrl());
        cv.put("imgUrl", note.getImgUrl());
        cv.put("width", note.getBotWidth());
        cv.put("height", note.getBotHeight());
        cv.put("questionStatus", note.getQuestionStatus());
        cv.put("lockUserId", note.getLockUserId());
        JSONArray ja = JSONUtil.genStringArray(note.getAnswerNames());
        cv.put("answerNames", ja == null ? "" : ja.toString());
        ja = JSONUtil.genIntArray(note.getAnswerIds());
        cv.put("answerIds", ja == null ? "" : ja.toString());
        cv.put("isAnonymity", note.isAnonymity() ? 1 : 0);
        cv.put("isOpen", note.isOpen() ? 1 : 0);
        cv.put("createTime", note.getCreateTime());
        // A null small-class list is stored as an empty string; an empty list is stored as [].
        cv.put("smallClassList", ParseQuesTeaUtil.parseSmallListToArray(note.getSmallClassList()));
        cv.put("position", note.getPosition());
        return cv;
    }

    /**
     * Reads columns by position in the onCreate order. This works because both callers query with
     * a null projection, which returns all columns in table order. The cursor is consumed and
     * closed here, so callers must not reuse it.
     */
    private List<QuesTeaNote> createByCursor(Cursor cursor) {
        synchronized (LOCK_OBJECT) {
            List<QuesTeaNote> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                QuesTeaNote note = new QuesTeaNote();
                int index = 0;
                note.setId(cursor.getInt(index++));
                note.setQuesId(cursor.getString(index++));
                note.setUserId(cursor.getLong(index++));
                note.setUserName(cursor.getString(index++));
                note.setClassroomId(cursor.getString(index++));
                note.setBottomUrl(cursor.getString(index++));
                note.setPaintUrl(cursor.getString(index++));
                note.setPaintPath(cursor.getString(index++));
                note.setImgUrl(cursor.getString(index++));
                note.setBotWidth(cursor.getInt(index++));
                note.setBotHeight(cursor.getInt(index++));
                note.setQuestionStatus((cursor.getInt(index++)));
                note.setLockUserId((cursor.getLong(index++)));

                // Blank JSON text leaves the field at its default. Malformed JSON is printed and
                // also leaves the field unset, and the rest of the row is still read.
                try {
                    String stringArrayStr = cursor.getString(index++);
                    if (!TextUtils.isEmpty(stringArrayStr))
                        note.setAnswerNames(JSONUtil.getStringArray(new JSONArray(stringArrayStr)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Fixes index at the answerIds column (14) whatever happened in the try block
                // above. The later reset to 15 does the same for isAnonymity.
                index = 14;

                try {
                    String intArrayStr = cursor.getString(index++);
                    if (!TextUtils.isEmpty(intArrayStr))
                        note.setAnswerIds(JSONUtil.getIntArray(new JSONArray(intArrayStr)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                index = 15;

                // Only a stored 1 reads as true; any other value reads as false.
                note.setAnonymity(cursor.getInt(index++) == 1 ? true : false);
                note.setOpen(cursor.getInt(index++) == 1 ? true : false);
                note.setCreateTime(cursor.getLong(index++));
                String smallListStr = cursor.getString(index++);
                try {
                    if (!TextUtils.isEmpty(smallListStr))
                        note.setSmallClassList(ParseQuesTeaUtil.parseArrayToSmallList(new JSONArray(smallListStr)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // position is column 19, the last one; the note is added only after every column
                // is read.
                note.setPosition(cursor.getInt(index++));
                list.add(note);
            }
            cursor.close();
            return list;
        }
    }
}
