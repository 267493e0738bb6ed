package com.xh.business_module.sign;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

/**
 * Whether a roll call (点到) is running: its sign page is the screen shown. No screen of this app
 * listens to the roll call, so there are no listeners to clear.
 */
public class SignStatusHelper {
    private static final String SIGN_PAGE = "TeaSignActivity";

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
    }
}
