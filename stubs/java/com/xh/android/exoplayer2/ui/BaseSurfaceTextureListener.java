package com.xh.android.exoplayer2.ui;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Stands in for the exoplayer wrapper's texture listener: every callback does nothing, so
 * callers override only the ones they need.
 */
public abstract class BaseSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
