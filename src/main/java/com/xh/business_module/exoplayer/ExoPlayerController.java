package com.xh.business_module.exoplayer;

import android.content.Context;
import android.view.Surface;

import com.xh.player.presenter.SimplePlayerController;

/**
 * Stand-in for the video player: plays a video task's file on the clock of
 * SimplePlayerController; the surface it would draw into is only kept.
 */
public class ExoPlayerController extends SimplePlayerController {
    private Surface surface;

    public ExoPlayerController(Context context) {
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void release() {
        super.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
