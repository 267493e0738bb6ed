package com.xh.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.base.AppManager;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-app message bus: sendMsg hands (action, data) to every registered listener on the main
 * thread; open screens receive it in onMsgEvent.
 */
public class ContextMessage {
    private static final List<IMessageListener> sListeners = new CopyOnWriteArrayList<>();
    private static final Map<Activity, IMessageListener> sActivities = new WeakHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public interface IMessageListener {
        void onMessage(String action, Object data);
    }

    public static void addMessageListener(IMessageListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeMessageListener(IMessageListener listener) {
        sListeners.remove(listener);
    }

    public static void sendMsg(final String action, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(() -> sendMsg(action, data));
            return;
        }
        for (IMessageListener listener : sListeners) {
            listener.onMessage(action, data);
        }
    }

    /**
     * Called by the base screens: the screen receives messages until it is removed.
     */
    public static void addActivity(Activity activity, IMessageListener listener) {
        sActivities.put(activity, listener);
        addMessageListener(listener);
    }

    /**
     * Stops messages to the screen and takes it off the screen stack, e.g. before it restarts.
     */
    public static void removeActivity(Activity activity) {
        removeMessageListener(sActivities.remove(activity));
        AppManager.getAppManager().removeActivity(activity);
    }

    /** Leaves the screen: removes it as removeActivity does and closes it, unless it is closing already. */
    public static void removeCurrentActivity(Activity activity) {
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public static Activity getTopActivity() {
        return AppManager.getAppManager().currentActivity();
    }

    public static void goBackToDeskTop() {
        AppManager.getAppManager().finishAbove("com.xh.desktop.ui.impl.MainDeskTopActivity");
    }

    public static void goBackToStuDeskTop() {
        AppManager.getAppManager().finishAbove("com.xh.simpledesktop.ui.impl.SimpleDeskTopActivity");
    }

    public static void goBackToTeaHome() {
        AppManager.getAppManager().finishAbove("com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity");
    }
}
