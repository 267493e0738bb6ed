/*
 * Four loadImage overloads all lead into one private load that builds a Glide bitmap request. It
 * adds the optional disk-cache strategy and transformation, then delivers into a SimpleTarget
 * sized by the caller or at the original size. On success the target puts the bitmap into the
 * view, if there is one, and then tells the observer. A failure reaches only the observer, so the
 * view keeps whatever it showed before.
 */
package com.xh.business_module.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.util.Utils;

/**
 * Loads an image as a bitmap with Glide, puts it into the view when one is given, and reports
 * the result to the observer.
 */
public class SmartGlideUtil {

    private static class Holder {
        private static final SmartGlideUtil INSTANCE = new SmartGlideUtil();
    }

    public static SmartGlideUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Target.SIZE_ORIGINAL asks Glide not to scale down, so the bitmap comes at the image's own
     * resolution.
     */
    public void loadImage(String url, ILoadResultObserver observer, ImageView imageView) {
        load(url, null, null, observer, imageView, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public void loadImage(String url, ILoadResultObserver observer, ImageView imageView, int width, int height) {
        load(url, null, null, observer, imageView, width, height);
    }

    public void loadImage(String url, Transformation<Bitmap> transformation, ILoadResultObserver observer,
                          ImageView imageView) {
        load(url, null, transformation, observer, imageView, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Without a view, the bitmap goes only to the observer.
     */
    public void loadImage(String url, DiskCacheStrategy strategy, ILoadResultObserver observer) {
        load(url, strategy, null, observer, null, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @SuppressWarnings("unchecked")
    private void load(String url, DiskCacheStrategy strategy, Transformation<Bitmap> transformation,
                      ILoadResultObserver observer, ImageView imageView, int width, int height) {
        // Each optional step below reassigns request, because the builder methods return the
        // builder to go on with.
        BitmapRequestBuilder<String, Bitmap> request = Glide.with(Utils.getContext()).load(url).asBitmap();
        if (strategy != null) {
            request = request.diskCacheStrategy(strategy);
        }
        if (transformation != null) {
            request = request.transform(transformation);
        }
        // A new anonymous target is made per call; it holds the view and observer until Glide
        // delivers a result.
        request.into(new SimpleTarget<Bitmap>(width, height) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (observer != null) {
                    observer.onLoadSuccess(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (observer != null) {
                    // When Glide gives no exception, the url is reported instead, e.g. a failed
                    // "a.png" reports "a.png". A message taken from an exception may itself be
                    // null.
                    observer.onLoadFailed(e == null ? url : e.getMessage());
                }
            }
        });
    }
}
