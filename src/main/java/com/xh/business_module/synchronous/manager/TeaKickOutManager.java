package com.xh.business_module.synchronous.manager;

/**
 * Stand-in for the module that takes a student off the class (kick out); it is not part of this
 * app, so entering a classroom sets nothing up.
 */
public class TeaKickOutManager {

    private static class Holder {
        private static final TeaKickOutManager INSTANCE = new TeaKickOutManager();
    }

    public static TeaKickOutManager getInstance() {
        return Holder.INSTANCE;
    }

    private TeaKickOutManager() {
    }

    public void init() {
    }
}
