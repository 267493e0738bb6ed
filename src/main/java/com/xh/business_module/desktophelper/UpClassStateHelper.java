package com.xh.business_module.desktophelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The current classroom's class state, shared by the whole app, and the listeners of its changes.
 * The state comes from the class detail: attendClass 1 in class, 2 ended, 3 paused; otherwise a
 * class with a set time waits for it (LOADING_UP_CLASS) and one without can be started
 * (NOT_UP_CLASS).
 */
public class UpClassStateHelper {

    public enum UpClassState {
        NOT_UP_CLASS, LOADING_UP_CLASS, UP_CLASS, PAUSE_CLASS, END_UP_CLASS
    }

    public interface OnUpClassStateListener {
        void upClassState(UpClassState state);
    }

    private static volatile UpClassState sState = UpClassState.NOT_UP_CLASS;
    private static final List<OnUpClassStateListener> sListeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final UpClassStateHelper INSTANCE = new UpClassStateHelper();
    }

    public static UpClassStateHelper getInstance() {
        return Holder.INSTANCE;
    }

    private UpClassStateHelper() {
    }

    public static UpClassState UP_CLASS_STATE(boolean isSetClassTime, int attendClass) {
        switch (attendClass) {
            case 1:
                return UpClassState.UP_CLASS;
            case 2:
                return UpClassState.END_UP_CLASS;
            case 3:
                return UpClassState.PAUSE_CLASS;
            default:
                return isSetClassTime ? UpClassState.LOADING_UP_CLASS : UpClassState.NOT_UP_CLASS;
        }
    }

    /**
     * A classroom that runs without start and end (one class per course) is always in class.
     */
    public static UpClassState autoUpClassState(boolean isAuto) {
        return isAuto ? UpClassState.UP_CLASS : UpClassState.NOT_UP_CLASS;
    }

    public static UpClassState getUpClassState() {
        return sState;
    }

    public static boolean isUpClass() {
        return sState == UpClassState.UP_CLASS;
    }

    /**
     * In class, paused included.
     */
    public static boolean checkUpClass() {
        return sState == UpClassState.UP_CLASS || sState == UpClassState.PAUSE_CLASS;
    }

    public static boolean isEndUpClass() {
        return sState == UpClassState.END_UP_CLASS;
    }

    public static void resetUpState() {
        sState = UpClassState.NOT_UP_CLASS;
    }

    /**
     * Stores the state and tells every listener, also when the state is unchanged.
     */
    public void doUpState(UpClassState state) {
        sState = state;
        for (OnUpClassStateListener listener : sListeners) {
            listener.upClassState(state);
        }
    }

    public static void addUpStateChangeListener(OnUpClassStateListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeUpStateChangeListener(OnUpClassStateListener listener) {
        sListeners.remove(listener);
    }

    public static void clearListenerList() {
        sListeners.clear();
    }

    public String timeConvert(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
