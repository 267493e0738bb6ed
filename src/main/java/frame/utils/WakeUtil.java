package frame.utils;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake while a classroom is open (a partial wake lock), until released.
 */
public class WakeUtil {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void requestCpuWakeUp(Application app) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "xh:classroom");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    public static synchronized void releaseCpuWake() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
