package com.xh.business_module.sign;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whether a roll call (点到) is running: its sign page is the screen shown. Keeps the listeners
 * of the roll call.
 */
public class SignStatusHelper {
    private static final String SIGN_PAGE = "TeaSignActivity";

    public interface OnSignStatusListener {
        void onSignStatus(boolean isSign);
    }

    private final List<OnSignStatusListener> listeners = new CopyOnWriteArrayList<>();

    private static class Holder {
        private static final SignStatusHelper INSTANCE = new SignStatusHelper();
    }

    public static SignStatusHelper getInstance() {
        return Holder.INSTANCE;
    }

    private SignStatusHelper() {
    }

    public boolean isSign() {
        Activity top = ContextMessage.getTopActivity();
        return top != null && SIGN_PAGE.equals(top.getClass().getSimpleName());
    }

    public void clearListenerList() {
        listeners.clear();
    }
}
