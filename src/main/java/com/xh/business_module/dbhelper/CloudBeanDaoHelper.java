/*
 * Stores cloud-bean detail beans in table CloudBeanDetail, one row per task id, with the whole
 * bean kept as JSON.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.CloudBeanDetailEntity;

/**
 * The paid time of the cloud-bean tasks sent to class, by task id.
 */
public class CloudBeanDaoHelper extends JsonTableDbHelper<CloudBeanDetailEntity> {

    private CloudBeanDaoHelper() {
        super(CloudBeanDetailEntity.class);
    }

    private static class Holder {
        private static final CloudBeanDaoHelper INSTANCE = new CloudBeanDaoHelper();
    }

    public static CloudBeanDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "CloudBeanDetail";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists CloudBeanDetail(taskId text primary key, json text)");
    }

    public void insert(CloudBeanDetailEntity entity) {
        ContentValues values = new ContentValues();
        values.put("taskId", entity.getTaskId());
        // Storing a task id again overwrites its row, because SQLite's REPLACE deletes the
        // conflicting row before inserting.
        replace(values, entity);
    }
}
