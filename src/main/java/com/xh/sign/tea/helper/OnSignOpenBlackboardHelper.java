package com.xh.sign.tea.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners that open the blackboard when the sign module asks for it (that module is not part
 * of this app).
 */
public class OnSignOpenBlackboardHelper {

    public interface OnSignOpenBlackBoardListener {
        void onOpenBlackboard();
    }

    private final List<OnSignOpenBlackBoardListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final OnSignOpenBlackboardHelper INSTANCE = new OnSignOpenBlackboardHelper();
    }

    public static OnSignOpenBlackboardHelper getInstance() {
        return Holder.INSTANCE;
    }

    private OnSignOpenBlackboardHelper() {
    }

    public void addSignOpenBlackboardListener(OnSignOpenBlackBoardListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSignBlackboardListener(OnSignOpenBlackBoardListener listener) {
        listeners.remove(listener);
    }
}
