package com.xh.player.base;

/**
 * Told when a course starts and finishes loading in the player.
 */
public interface IPlayerPrepareListener {
    void onPrepareStart();

    void onPrepareComplete();
}
