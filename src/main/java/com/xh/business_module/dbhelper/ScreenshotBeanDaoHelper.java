package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ScreenshotBean;

/**
 * The screenshots taken for the class tools (a quick answer's screen), by tool id.
 */
public class ScreenshotBeanDaoHelper extends JsonTableDbHelper<ScreenshotBean> {

    private ScreenshotBeanDaoHelper() {
        super(ScreenshotBean.class);
    }

    private static class Holder {
        private static final ScreenshotBeanDaoHelper INSTANCE = new ScreenshotBeanDaoHelper();
    }

    /** The helper of the table; all callers share one, so the database is opened once. */
    public static ScreenshotBeanDaoHelper newInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "ScreenshotBean";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists ScreenshotBean(id text primary key, json text)");
    }

    public void insertOrReplaceData(ScreenshotBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        replace(values, bean);
    }
}
