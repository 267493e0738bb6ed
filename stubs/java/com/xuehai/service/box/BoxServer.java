// Stand-in for the class-box SDK's BoxServer (com.xuehai.service.box). The class box is a device
// in the school; it is present when the setting BasketManager reads names the classes it serves,
// and then offers its business and IM services. Without it there is no box.
package com.xuehai.service.box;

import android.os.Handler;
import android.os.Looper;

import com.xuehai.basket.BasketManager;
import com.xuehai.service.ServiceStatus;

import java.util.HashMap;
import java.util.Map;

public class BoxServer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BoxServer() {
    }

    public static BoxServer getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isBoxEnable() {
        return !BasketManager.boxClasses().isEmpty();
    }

    /** Answers on the main thread with the services that the box offers, by server type. */
    public void checkBoxStatus(StatusCallback callback) {
        Map<String, ServiceStatus> services = new HashMap<>();
        for (int classId : BasketManager.boxClasses()) {
            for (String type : new String[]{BasketManager.BOX_BUSINESS_SERVER_TYPE, BasketManager.BOX_IM_SERVER_TYPE}) {
                services.put(type, new ServiceStatus(classId, type, true));
            }
        }
        mainHandler.post(() -> callback.onStatus(new Cluster(services)));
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
