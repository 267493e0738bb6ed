/*
 * Follows one blackboard screen per manager: start sets the status to open and launches the screen
 * class, the screen reports itself through onScreen, and close or the screen's own end returns the
 * status to closed. Status changes made through setStatus go to listeners through an
 * OnBlackboardStatusHelper. init only announces prepared; clearAll closes, drops the listeners and
 * resets to closed. Subclasses pass their own screen class through the protected constructor.
 */
package com.xh.blackboard.tea;

import android.app.Activity;
import android.content.Context;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the teacher's interactive blackboard module, which is not part of this app: start
 * opens the blackboard screen (a plain screen) and the status follows that screen: 3 prepared,
 * 2 open, 1 closed.
 */
public class BlackboardTeaManager {
    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_DOING = 2;
    public static final int STATUS_PREPARE = 3;

    private final OnBlackboardStatusHelper statusHelper = new OnBlackboardStatusHelper();
    private final Class<? extends Activity> screenClass;
    /**
     * A weak reference, so holding the screen doesn't keep a finished activity in memory.
     */
    private WeakReference<Activity> screen = new WeakReference<>(null);
    private int status = STATUS_CLOSE;

    private static class Holder {
        private static final BlackboardTeaManager INSTANCE = new BlackboardTeaManager(TeaBlackboardActivity.class);
    }

    public static BlackboardTeaManager getInstance() {
        return Holder.INSTANCE;
    }

    protected BlackboardTeaManager(Class<? extends Activity> screenClass) {
        this.screenClass = screenClass;
    }

    public void init() {
        setStatus(STATUS_PREPARE);
    }

    /**
     * A second start while open does nothing; the status turns open before the launch, so
     * listeners hear it before the screen reports.
     */
    public void start() {
        if (status == STATUS_DOING) {
            return;
        }
        // Launches from the top activity when there is one, else from the application context.
        Context context = AppManager.getAppManager().currentActivity();
        setStatus(STATUS_DOING);
        XHActivityUtil.startActivity(context == null ? Utils.getContext() : context, screenClass);
    }

    /**
     * Closes the blackboard screen if it is open; the status turns closed.
     */
    public void close() {
        Activity activity = screen.get();
        if (activity != null) {
            activity.finish();
        }
        screen = new WeakReference<>(null);
        // From prepared or closed the status stays as it is and no one is told.
        if (status == STATUS_DOING) {
            setStatus(STATUS_CLOSE);
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * The blackboard screen reports itself when it opens and null when it is gone.
     */
    public void onScreen(Activity activity) {
        if (activity != null) {
            screen = new WeakReference<>(activity);
        } else if (status == STATUS_DOING) {
            Activity current = screen.get();
            if (current != null && !current.isFinishing() && !current.isDestroyed()) {
                return;
            }
            screen = new WeakReference<>(null);
            setStatus(STATUS_CLOSE);
        }
    }

    public void clearAll() {
        close();
        statusHelper.clearListenerList();
        // Set directly, not through setStatus, so no listener hears it.
        status = STATUS_CLOSE;
    }

    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        statusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        statusHelper.removeBlackboardStatusListener(listener);
    }

    private void setStatus(int status) {
        this.status = status;
        statusHelper.doBlackboardStatus(status);
    }
}
