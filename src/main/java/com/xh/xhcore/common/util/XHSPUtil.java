/*
 * Wraps one private preferences file, opened on each call through the application instance, so it
 * works only after XhBaseApplication.onCreate has run. Writes use apply and so return before
 * reaching disk.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * The app's SharedPreferences ("xh_sp"). put stores String, Integer, Long, Float and Boolean
 * values by their type, anything else as its toString(); get reads with the default's type.
 */
public class XHSPUtil {
    private static final String NAME = "xh_sp";

    private static SharedPreferences sp() {
        return XhBaseApplication.getXhBaseApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = sp();
        // A missing key returns the default untouched, including a null default.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value;
        // The default's type picks the getter, and SharedPreferences throws ClassCastException
        // when the stored type differs. For example, put("n", 5) followed by get("n", 5L) throws.
        if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            // Other defaults read the stored String, so with a default that is neither a String
            // nor one of the four wrapper types, the unchecked cast hands the caller a String as
            // T.
            value = sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        }
        return (T) value;
    }

    public static int getInt(String key) {
        return get(key, 0);
    }

    public static String getString(String key) {
        return get(key, "");
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
