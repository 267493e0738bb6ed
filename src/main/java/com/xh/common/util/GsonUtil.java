package com.xh.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.xh.common.log.HLog;

/**
 * JSON conversion with one shared Gson.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }

    /** null when json is not valid for the class. */
    public static <T> T fromJson(Class<T> clazz, String json) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            HLog.e("GsonUtil", "fromJson " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
