package com.xh.log;

import android.content.Context;

/**
 * Stand-in for the developer on-screen log display: there is no log console here, it only keeps
 * whether the display is on. It is off again after every app start.
 */
public class LogManager {
    private boolean init;

    private static class Holder {
        private static final LogManager INSTANCE = new LogManager();
    }

    public static LogManager getInstance() {
        return Holder.INSTANCE;
    }

    private LogManager() {
    }

    public boolean isInit() {
        return init;
    }

    public void init(Context context) {
        init = true;
    }

    public void clearAll() {
        init = false;
    }

    public void checkToReset() {
        clearAll();
    }
}
