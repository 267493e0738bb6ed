// Stand-in for the class-box SDK's BoxServer (com.xuehai.service.box). The class box is a device
// in the classroom; this stand-in is a device with no box present: the box is never enabled and a
// status check finds no box services.
package com.xuehai.service.box;

import android.os.Handler;
import android.os.Looper;

import com.xuehai.service.ServiceStatus;

import java.util.Collections;
import java.util.Map;

public class BoxServer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BoxServer() {
    }

    public static BoxServer getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isBoxEnable() {
        return false;
    }

    /** Answers on the main thread with the services that the box offers, none here. */
    public void checkBoxStatus(StatusCallback callback) {
        mainHandler.post(() -> callback.onStatus(new Cluster(Collections.<String, ServiceStatus>emptyMap())));
    }

    public interface StatusCallback {
        void onStatus(Cluster cluster);
    }

    /** The box services found, by server type. */
    public static class Cluster {
        private final Map<String, ServiceStatus> serviceStatusMap;

        Cluster(Map<String, ServiceStatus> serviceStatusMap) {
            this.serviceStatusMap = serviceStatusMap;
        }

        public Map<String, ServiceStatus> getServiceStatusMap() {
            return serviceStatusMap;
        }
    }

    private static class Holder {
        private static final BoxServer INSTANCE = new BoxServer();
    }
}
