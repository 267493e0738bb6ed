/*
 * A Glide bitmap transformation reads the EXIF orientation of the local file at path and rotates
 * the decoded bitmap by 90, 180 or 270 degrees. For any other orientation, a missing file or a
 * read error, it returns the input unchanged. getId puts the path into the cache key, so the same
 * picture seen through different paths is cached apart.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.xh.common.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Turns a picture upright by the orientation its file records (EXIF), for pictures on this device;
 * pictures from the network are shown as they come.
 */
public class RotateTransformation extends BitmapTransformation {
    private final String path;

    public RotateTransformation(String path) {
        super(Utils.getContext());
        this.path = path;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int degrees = degrees();
        // With no rotation the input bitmap is returned as is, with no matrix or copy made.
        if (degrees == 0) {
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by 90 or 270 swaps the sides, e.g. 400x300 becomes 300x400; outWidth and
        // outHeight are not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    private int degrees() {
        // A null path, a network address or a file that does not exist gives 0 degrees.
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        try {
            // Flipped and transposed orientations fall to default and are not rotated.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public String getId() {
        return "RotateTransformation:" + path;
    }
}
