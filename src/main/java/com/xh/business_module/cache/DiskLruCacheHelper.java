package com.xh.business_module.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * Last reply JSON by request URL, kept for offline use. Backed by SharedPreferences.
 */
public class DiskLruCacheHelper {
    private static class Holder {
        private static final DiskLruCacheHelper INSTANCE = new DiskLruCacheHelper();
    }

    public static DiskLruCacheHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /** The stored value, or null when none is stored. */
    public String getAsString(String key) {
        return sp().getString(key, null);
    }

    private static SharedPreferences sp() {
        return XhBaseApplication.getXhBaseApplication().getSharedPreferences("disk_lru_cache", Context.MODE_PRIVATE);
    }
}
