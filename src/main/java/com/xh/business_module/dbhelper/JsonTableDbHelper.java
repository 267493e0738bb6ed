/*
 * Base class of the DAO helpers. Each subclass names and creates its table, and this class
 * supplies one DbBean for business.db at version 1, plus generic query, replace and delete
 * helpers. Reads select only the json column and decode it with Gson into the subclass's bean
 * type, so key columns serve only for filtering, ordering and uniqueness. Each helper holds
 * LOCK_OBJECT while it touches the database.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;

import frame.database.BaseDbHelper;
import frame.database.DbBean;

/**
 * A table of the app database "business.db" that keeps each bean as JSON in column json, next
 * to the key columns its queries filter and sort on.
 */
abstract class JsonTableDbHelper<T> extends BaseDbHelper {
    /**
     * Static, so every subclass uses the same DbBean and all tables live in one database file.
     */
    private static DbBean sDbBean;
    protected final Gson gson = new Gson();
    private final Class<T> type;

    JsonTableDbHelper(Class<T> type) {
        this.type = type;
    }

    @Override
    protected DbBean getDbBean() {
        synchronized (JsonTableDbHelper.class) {
            Context context = XhBaseApplication.getXhBaseApplication();
            // The DbBean is rebuilt when the current application context is not the same object it
            // was made with.
            if (sDbBean == null || sDbBean.getContext() != context) {
                sDbBean = new DbBean(context, "business.db", 1);
            }
            return sDbBean;
        }
    }

    @Override
    protected void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns an empty list, not null, when no row matches. The cursor is closed by
     * try-with-resources even if decoding throws.
     */
    protected ArrayList<T> query(String where, String[] args, String orderBy) {
        synchronized (LOCK_OBJECT) {
            ArrayList<T> list = new ArrayList<>();
            try (Cursor c = getReadableDatabase().query(getTableName(), new String[]{"json"},
                    where, args, null, null, orderBy)) {
                while (c.moveToNext()) {
                    list.add(gson.fromJson(c.getString(0), type));
                }
            }
            return list;
        }
    }

    protected T queryOne(String where, String... args) {
        // No ordering is given, so when several rows match, the one SQLite returns first wins.
        // Primary-key filters match at most one row.
        ArrayList<T> list = query(where, args, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Inserts the row, replacing the one with the same primary key. */
    protected void replace(ContentValues values, T bean) {
        synchronized (LOCK_OBJECT) {
            // Writes json into the caller's ContentValues. The caller must already have put every
            // key column, because REPLACE deletes the conflicting row and any column left out of
            // values becomes null.
            values.put("json", gson.toJson(bean));
            getWritableDatabase().replace(getTableName(), null, values);
        }
    }

    protected void delete(String where, String... args) {
        synchronized (LOCK_OBJECT) {
            // A null where deletes every row of the table.
            getWritableDatabase().delete(getTableName(), where, args);
        }
    }
}
