/*
 * Stores downloaded resources in table ResourceInfo keyed by source id. Type and createTime are
 * copied into columns so lists can be filtered by type and ordered in SQL. Every list comes back
 * newest first by createTime; single lookups and deletes go by source id.
 */
package com.xh.business_module.dbhelper;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.xh.business_module.db.ResourceInfo;

import java.util.ArrayList;

/**
 * Downloaded resources by source id, newest first.
 */
public class ResourceInfoDaoHelper extends JsonTableDbHelper<ResourceInfo> {
    /**
     * Descending createTime: a resource with createTime 200 is listed before one with 100.
     */
    private static final String NEWEST_FIRST = "createTime desc";

    private ResourceInfoDaoHelper() {
        super(ResourceInfo.class);
    }

    private static class Holder {
        private static final ResourceInfoDaoHelper INSTANCE = new ResourceInfoDaoHelper();
    }

    public static ResourceInfoDaoHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getTableName() {
        return "ResourceInfo";
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists ResourceInfo(sourceId text primary key, type integer,"
                + " createTime integer, json text)");
    }

    /** Stores a downloaded resource, replacing the one with the same source id. */
    public void insert(ResourceInfo info) {
        ContentValues values = new ContentValues();
        values.put("sourceId", info.getSourceId());
        values.put("type", info.getType());
        // Ordering reads this column, not the json, so the bean's createTime at insert time
        // decides the list position.
        values.put("createTime", info.getCreateTime());
        replace(values, info);
    }

    public ResourceInfo getResourceById(String sourceId) {
        return queryOne("sourceId = ?", sourceId);
    }

    public void deleteResourceById(String sourceId) {
        delete("sourceId = ?", sourceId);
    }

    public ArrayList<ResourceInfo> getAllResource() {
        return query(null, null, NEWEST_FIRST);
    }

    /** Courseware packages (type 3). */
    public ArrayList<ResourceInfo> getCourseResource() {
        return byType(3);
    }

    /** PPT files (type 5). */
    public ArrayList<ResourceInfo> getPPtResource() {
        return byType(5);
    }

    private ArrayList<ResourceInfo> byType(int type) {
        // For example, byType(5) returns only rows whose type column is 5, newest first.
        return query("type = ?", new String[]{String.valueOf(type)}, NEWEST_FIRST);
    }
}
