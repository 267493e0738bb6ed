package com.xh.stuhoverbtn;

/**
 * Stand-in for the student app's fixed tool buttons, a module that is not part of this app: no
 * screen here shows them, so there are none to clear.
 */
public class FixedBtnManager {

    private static class Holder {
        private static final FixedBtnManager INSTANCE = new FixedBtnManager();
    }

    public static FixedBtnManager getInstance() {
        return Holder.INSTANCE;
    }

    private FixedBtnManager() {
    }

    public void clearAll() {
    }
}
