/*
 * Loads an image through SmartGlideUtil with the caller's disk cache strategy, puts the bitmap
 * into the given view, then hands the same bitmap to the caller. On failure the view is left as it
 * was, and only onLoadFailed is called, without the error text.
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;

/**
 * Loads an image at its own size into a view and reports the loaded bitmap.
 */
public class GlideUtils {

    public interface ILoadImageResult {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    private static class Holder {
        private static final GlideUtils INSTANCE = new GlideUtils();
    }

    public static GlideUtils getInstance() {
        return Holder.INSTANCE;
    }

    private GlideUtils() {
    }

    public void loadImage(String path, ImageView imageView, DiskCacheStrategy strategy,
                          ILoadImageResult result) {
        SmartGlideUtil.getInstance().loadImage(path, strategy, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... extras) {
                // The view is set before the caller is told, so the callback sees the image
                // already shown.
                imageView.setImageBitmap(bitmap);
                result.onLoadSuccess(bitmap);
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                result.onLoadFailed();
            }
        });
    }
}
