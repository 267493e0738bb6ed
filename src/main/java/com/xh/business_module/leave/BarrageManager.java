package com.xh.business_module.leave;

/**
 * Stand-in for the bullet-comment (弹幕) module of the synced player, which is not part of this
 * app: there are no comments to show, so starting and removing it does nothing.
 */
public class BarrageManager {

    private static class Holder {
        private static final BarrageManager INSTANCE = new BarrageManager();
    }

    public static BarrageManager getInstance() {
        return Holder.INSTANCE;
    }

    private BarrageManager() {
    }

    public void init() {
    }

    public void remove() {
    }
}
