package com.xh.player.base;

/**
 * Told the play position (ms) while playing, and when the course reaches its end.
 */
public interface IPlayerProgressChangeListener {
    void onProgressChange(int progress);

    void onPlayComplete();
}
