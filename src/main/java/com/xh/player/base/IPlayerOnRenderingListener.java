package com.xh.player.base;

/**
 * Told when the player starts and stops drawing a frame, e.g. the frame of a seek.
 */
public interface IPlayerOnRenderingListener {
    void onStartRending();

    void onStopRending();
}
