package com.xh.business_module.glide.observer;

import android.graphics.Bitmap;

/**
 * Result of one image load.
 */
public interface ILoadResultObserver {
    void onLoadSuccess(Bitmap bitmap, Object... extras);

    void onLoadFailed(String errorMsg);
}
