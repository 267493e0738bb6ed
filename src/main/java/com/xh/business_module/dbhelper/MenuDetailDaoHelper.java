/*
 * Keeps the menu list in table MenuDetail keyed by each item's position in the list, so reading by
 * position gives the list back in its stored order.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.MenuDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The classroom tool menu as the server last sent it, in its order.
 */
public class MenuDetailDaoHelper extends JsonTableDbHelper<MenuDetail> {

    private MenuDetailDaoHelper() {
        super(MenuDetail.class);
    }

    private static class Holder {
        private static final MenuDetailDaoHelper INSTANCE = new MenuDetailDaoHelper();
    }

    public static MenuDetailDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "MenuDetail";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists MenuDetail(position integer primary key, json text)");
    }

    /** Replaces the stored menu with this one. */
    public void insert(List<MenuDetail> tools) {
        // Clearing and refilling happen under one hold of the lock, so a query through this helper
        // cannot interleave with the rewrite. An empty list leaves the menu empty.
        synchronized (LOCK_OBJECT) {
            delete(null);
            for (int i = 0; i < tools.size(); i++) {
                ContentValues values = new ContentValues();
                // The list index becomes the primary key: the third tool gets position 2.
                values.put("position", i);
                replace(values, tools.get(i));
            }
        }
    }

    public ArrayList<MenuDetail> queryAllMenuList() {
        return query(null, null, "position");
    }
}
