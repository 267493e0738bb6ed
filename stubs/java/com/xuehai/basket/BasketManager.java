// Stand-in for the class-box SDK's BasketManager (com.xuehai.basket), which says which server
// serves a class: the school's class box or the cloud. This stand-in is a device with no box
// present: every class is served by the default server type "" and no box service is enabled.
package com.xuehai.basket;

import android.os.Handler;
import android.os.Looper;

import com.xuehai.service.ServiceObserver;
import com.xuehai.service.ServiceStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasketManager {
    /** The server type of the default (cloud) server in the app's service list. */
    private static final String DEFAULT_SERVER_TYPE = "";
    private static final List<ServiceObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BasketManager() {
    }

    public static BasketManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Observers hear of box service status changes; with no box there are none. */
    public static void addObserver(ServiceObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(ServiceObserver observer) {
        observers.remove(observer);
    }

    public String getBusinessServerType(int classId) {
        return DEFAULT_SERVER_TYPE;
    }

    public String getIMServerType(int classId) {
        return DEFAULT_SERVER_TYPE;
    }

    /** Answers on the main thread with the box service status of each class: not enabled. */
    public void asyncCheckService(int[] classIds, CheckCallback callback) {
        List<ServiceStatus> list = new ArrayList<>();
        for (int classId : classIds) {
            list.add(new ServiceStatus(classId, DEFAULT_SERVER_TYPE, false));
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
