package com.xh.moduleconfig.quickchoice;

import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceTeaHelper;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the quick-choice (快选) tool, whose question and statistics screens are not part of
 * this app: it keeps the tool's status and tells the tool bar's button (1 not started, 2 open,
 * 3 hidden) and the other modules (1 closed, 2 open).
 */
public class QuickChoiceTeaModuleManager {
    public static final int STATUS_NOT_START = 1;
    public static final int STATUS_OPEN = 2;

    private final List<OnQuickChoiceStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<OnQuickChoiceViewStatusListener> viewStatusListeners = new CopyOnWriteArrayList<>();
    private int status = STATUS_NOT_START;

    private static class Holder {
        private static final QuickChoiceTeaModuleManager INSTANCE = new QuickChoiceTeaModuleManager();
    }

    public static QuickChoiceTeaModuleManager getInstance() {
        return Holder.INSTANCE;
    }

    private QuickChoiceTeaModuleManager() {
    }

    public void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener) {
        stateListeners.remove(listener);
    }

    public void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        if (listener != null && !viewStatusListeners.contains(listener)) {
            viewStatusListeners.add(listener);
        }
    }

    public void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener) {
        viewStatusListeners.remove(listener);
    }

    /** The classroom desktop opens: the tool starts not started. */
    public void init() {
        status = STATUS_NOT_START;
    }

    /** The classroom desktop closes: back to not started, nobody listens. */
    public void clearAll() {
        status = STATUS_NOT_START;
        stateListeners.clear();
        viewStatusListeners.clear();
    }

    public void requestToStart() {
        setStatus(STATUS_OPEN);
    }

    public void requestToShow() {
        setStatus(STATUS_OPEN);
    }

    public void requestToClose() {
        setStatus(STATUS_NOT_START);
    }

    public void requestForceToClose(boolean isForce) {
        if (status != STATUS_NOT_START) {
            setStatus(STATUS_NOT_START);
        }
    }

    private void setStatus(int status) {
        this.status = status;
        for (OnQuickChoiceViewStatusListener listener : viewStatusListeners) {
            listener.onQuickChoiceStatusChange(status);
        }
        int state = status == STATUS_NOT_START ? 1 : 2;
        for (OnQuickChoiceStateListener listener : stateListeners) {
            listener.onStatusChange(state);
        }
        OnQuickChoiceTeaHelper.getInstance().doStatusChange(state);
    }
}
