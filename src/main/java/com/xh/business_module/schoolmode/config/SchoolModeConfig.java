package com.xh.business_module.schoolmode.config;

import android.content.Context;
import android.util.SparseArray;

import com.xuehai.basket.BasketManager;
import com.xuehai.service.ServiceObserver;

/**
 * School mode: a classroom runs on the class box of the school instead of the cloud. The box SDK
 * here is a device with no box (BasketManager), so no class box is ever found: there are no
 * usable classes and opening school mode fails.
 */
public class SchoolModeConfig {
    /** Class id -> class name of the classes whose box is usable; null while none is known. */
    private static SparseArray<String> usefulClassIds;

    public interface OpenCallback {
        void onResult(boolean success);
    }

    /** Looks for usable class boxes: the device has none. */
    public static void checkSchoolMode() {
        usefulClassIds = null;
    }

    /** The class servers (boxes) for the address lookup: none. */
    public static Object getClassServers(Context context) {
        return null;
    }

    public static void clearData() {
        usefulClassIds = null;
    }

    public static SparseArray<String> getUsefulClassIds() {
        return usefulClassIds;
    }

    /** Whether the look for boxes is still running; it answers at once. */
    public static boolean isCheckClassId() {
        return false;
    }

    /** Switches the box of the class on: it is not enabled, so the result is false. */
    public static void openSchoolMode(int classId, ServiceObserver observer, OpenCallback callback) {
        BasketManager.getInstance().asyncCheckService(new int[]{classId}, list -> {
            boolean enable = BasketManager.getInstance().isBusinessEnable(classId, list);
            if (enable) {
                BasketManager.addObserver(observer);
            }
            callback.onResult(enable);
        });
    }

    public static void closeSchoolMode(ServiceObserver observer) {
        BasketManager.removeObserver(observer);
    }
}
