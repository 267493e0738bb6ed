// Stand-in for the class-box SDK's BasketManager (com.xuehai.basket), which says which server
// serves a class: the school's class box or the cloud. The box is present when the system
// property xh.box.classes names the school classes it serves (comma-separated class ids); those
// classes are served by the box's server types, which the app's service list resolves. Without
// the property there is no box: every class is served by the default server type "".
package com.xuehai.basket;

import android.os.Handler;
import android.os.Looper;

import com.xuehai.service.ServiceObserver;
import com.xuehai.service.ServiceStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasketManager {
    /** The setting that names the classes the box serves. */
    public static final String CLASSES_PROPERTY = "xh.box.classes";
    /** The server types of the box's business and IM services in the app's service list. */
    public static final String BOX_BUSINESS_SERVER_TYPE = "classbox";
    public static final String BOX_IM_SERVER_TYPE = "classbox.im";
    /** The server type of the default (cloud) server in the app's service list. */
    private static final String DEFAULT_SERVER_TYPE = "";
    private static final List<ServiceObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BasketManager() {
    }

    public static BasketManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The class ids the box serves; empty when there is no box. */
    public static List<Integer> boxClasses() {
        List<Integer> ids = new ArrayList<>();
        for (String id : System.getProperty(CLASSES_PROPERTY, "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.parseInt(id.trim()));
            }
        }
        return ids;
    }

    /** Observers hear of box service status changes; the box here never changes. */
    public static void addObserver(ServiceObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(ServiceObserver observer) {
        observers.remove(observer);
    }

    public String getBusinessServerType(int classId) {
        return boxClasses().contains(classId) ? BOX_BUSINESS_SERVER_TYPE : DEFAULT_SERVER_TYPE;
    }

    public String getIMServerType(int classId) {
        return boxClasses().contains(classId) ? BOX_IM_SERVER_TYPE : DEFAULT_SERVER_TYPE;
    }

    /** Answers on the main thread with the box service status of each class: enabled when the box serves it. */
    public void asyncCheckService(int[] classIds, CheckCallback callback) {
        List<ServiceStatus> list = new ArrayList<>();
        for (int classId : classIds) {
            list.add(new ServiceStatus(classId, getBusinessServerType(classId), boxClasses().contains(classId)));
        }
        mainHandler.post(() -> callback.onChecked(list));
    }

    /** Whether the list says the class's box service is enabled. */
    public boolean isBusinessEnable(int classId, List<ServiceStatus> list) {
        for (ServiceStatus status : list) {
            if (status.getClassId() == classId && status.isEnable()) {
                return true;
            }
        }
        return false;
    }

    public interface CheckCallback {
        void onChecked(List<ServiceStatus> list);
    }

    private static class Holder {
        private static final BasketManager INSTANCE = new BasketManager();
    }
}
