package com.xh.xhcore.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id for the backend: made once and kept in the app's preferences.
 */
public class XHDeviceUtil {
    private static final String PREFS = "xh_device";
    private static final String KEY_UUID = "uuid";

    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
