package com.xh.business_module.schoolmode.config;

import android.content.Context;
import android.util.SparseArray;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.common.constants.CommonConstant;
import com.xh.common.util.ContextMessage;
import com.xuehai.basket.BasketManager;
import com.xuehai.service.ServiceObserver;

import java.util.List;

/**
 * School mode: a classroom runs on the class box of the school instead of the cloud. The usable
 * classes are the teacher's school classes whose box service the box SDK (BasketManager) finds
 * enabled; the class whose box the open classroom runs on is CommonConstant.CLASS_ID.
 */
public class SchoolModeConfig {
    /** Class id -> class name of the classes whose box is usable; null while none is known. */
    private static SparseArray<String> usefulClassIds;
    private static boolean checking;

    public interface OpenCallback {
        void onResult(boolean success);
    }

    /** Asks the box SDK which of the teacher's school classes have a usable box; the desktop's row follows. */
    public static void checkSchoolMode() {
        List<ClassDetail> classes = ClassDetailDaoHelper.getInstance().queryManagerClass();
        int[] ids = new int[classes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = (int) classes.get(i).getClassId();
        }
        checking = true;
        BasketManager.getInstance().asyncCheckService(ids, list -> {
            SparseArray<String> useful = new SparseArray<>();
            for (ClassDetail c : classes) {
                if (BasketManager.getInstance().isBusinessEnable((int) c.getClassId(), list)) {
                    useful.put((int) c.getClassId(), c.getClassName());
                }
            }
            usefulClassIds = useful.size() > 0 ? useful : null;
            checking = false;
            ContextMessage.sendMsg("notifi_classid_update_ui", "");
        });
    }

    /** The class servers (boxes) for the address lookup: the service list names them by server type. */
    public static Object getClassServers(Context context) {
        return null;
    }

    public static void clearData() {
        usefulClassIds = null;
    }

    public static SparseArray<String> getUsefulClassIds() {
        return usefulClassIds;
    }

    /** Whether the look for boxes is still running. */
    public static boolean isCheckClassId() {
        return checking;
    }

    /** Switches the box of the class on: the result says whether its box service is enabled. */
    public static void openSchoolMode(int classId, ServiceObserver observer, OpenCallback callback) {
        BasketManager.getInstance().asyncCheckService(new int[]{classId}, list -> {
            boolean enable = BasketManager.getInstance().isBusinessEnable(classId, list);
            if (enable) {
                CommonConstant.CLASS_ID = classId;
                BasketManager.addObserver(observer);
            }
            callback.onResult(enable);
        });
    }

    public static void closeSchoolMode(ServiceObserver observer) {
        CommonConstant.CLASS_ID = 0;
        BasketManager.removeObserver(observer);
    }
}
