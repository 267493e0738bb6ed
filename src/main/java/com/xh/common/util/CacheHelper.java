package com.xh.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept in memory for the life of the process, by numeric key.
 */
public class CacheHelper {
    private final Map<Long, Object> memCache = new ConcurrentHashMap<>();

    private static class Holder {
        private static final CacheHelper INSTANCE = new CacheHelper();
    }

    public static CacheHelper getInstance() {
        return Holder.INSTANCE;
    }

    public Object getDataFromMemCache(long key) {
        return memCache.get(key);
    }

    public void removeDataFromMemory(long key) {
        memCache.remove(key);
    }
}
