/*
 * Opens, caches and migrates the database file for a subclass's table. getWritableDatabase is the
 * single entry point; init and getReadableDatabase only call it. The lock is static, so the open
 * and migration steps of all helpers run one at a time.
 */
package frame.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * One table in the database file of getDbBean(). Like SQLiteOpenHelper, the open database is
 * shared until a subclass closes it (onCreate closes it too); each time the file is opened the
 * table is created, or upgraded when the file's version is older than the bean's.
 */
public abstract class BaseDbHelper {
    protected static final Object LOCK_OBJECT = new Object();
    private SQLiteDatabase database;
    private DbBean openedBean;

    protected abstract DbBean getDbBean();

    protected abstract String getTableName();

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);

    public void init() {
        getWritableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        synchronized (LOCK_OBJECT) {
            DbBean bean = getDbBean();
            if (database != null && database.isOpen()) {
                // Reuse depends on bean identity, so a new DbBean with the same path and version
                // still closes and reopens the file.
                if (bean == openedBean) {
                    return database;
                }
                database.close();
            }
            File file = new File(bean.getPath());
            if (!file.isAbsolute()) {
                file = bean.getContext().getDatabasePath(bean.getPath());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            int oldVersion = db.getVersion();
            int version = bean.getVersion();
            // Example: a fresh file has version 0 and no table, so with bean version 2 onCreate
            // runs and the version becomes 2. A file at version 1 that has the table gets
            // onUpdate(db, 1, 2).
            if (!hasTable(db)) {
                onCreate(db);
            } else if (oldVersion < version) {
                onUpdate(db, oldVersion, version);
            }
            // onCreate or onUpdate may close the handle, so the file is reopened before the
            // version is written.
            if (!db.isOpen()) {
                db = SQLiteDatabase.openOrCreateDatabase(file, null);
            }
            // A file whose version is not older keeps that version; nothing is downgraded.
            if (oldVersion < version) {
                db.setVersion(version);
            }
            database = db;
            openedBean = bean;
            return db;
        }
    }

    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    private boolean hasTable(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("select 1 from sqlite_master where type = 'table' and name = ?",
                new String[]{getTableName()})) {
            return c.moveToFirst();
        }
    }
}
