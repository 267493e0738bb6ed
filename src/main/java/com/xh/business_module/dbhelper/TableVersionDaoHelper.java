/*
 * Keeps one TableVersion per key in table TableVersion, with column name holding the key. Reading
 * never returns null, because a missing key yields a fresh bean carrying only the key. Writing
 * always stores a new bean built from the key and the version.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.TableVersion;

/**
 * The data version (server stamp) last stored per key: a desktop id or a page's class name.
 */
public class TableVersionDaoHelper extends JsonTableDbHelper<TableVersion> {

    private TableVersionDaoHelper() {
        super(TableVersion.class);
    }

    private static class Holder {
        private static final TableVersionDaoHelper INSTANCE = new TableVersionDaoHelper();
    }

    public static TableVersionDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "TableVersion";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists TableVersion(name text primary key, json text)");
    }

    /** The stored version of key; a version 0 when none is stored. */
    public TableVersion getTableVersion(String key) {
        TableVersion version = queryOne("name = ?", key);
        if (version == null) {
            // This fresh bean is not stored; only tabVersionChange writes rows.
            version = new TableVersion();
            version.setKey(key);
        }
        return version;
    }

    public void tabVersionChange(String key, long dataVersion) {
        // A new bean rather than the stored one, so any other fields of the stored version are
        // dropped by the replace.
        TableVersion version = new TableVersion();
        version.setKey(key);
        version.setDataVersion(dataVersion);
        ContentValues values = new ContentValues();
        values.put("name", key);
        replace(values, version);
    }
}
