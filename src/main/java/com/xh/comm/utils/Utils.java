package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Sizing of page images and of the strokes drawn over them.
 */
public class Utils {
    // The largest side a bitmap may have to be drawn as one texture.
    private static final int MAX_BITMAP_SIDE = 4096;

    /**
     * The bitmap scaled, keeping its proportions, to fill as much of width x height as fits; as it
     * is when the area is not known.
     */
    public static Bitmap decodeSampledBitmapBySize(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        return scale(bitmap, Math.min(1f * width / bitmap.getWidth(), 1f * height / bitmap.getHeight()));
    }

    /**
     * The bitmap shrunk, keeping its proportions, so that no side is larger than can be drawn.
     */
    public static Bitmap getCalculateLimitBitmap(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        return side <= MAX_BITMAP_SIDE ? bitmap : scale(bitmap, 1f * MAX_BITMAP_SIDE / side);
    }

    /**
     * The {width, height} of the pad the strokes were written on, or null when the strokes are
     * empty or carry no size.
     */
    public static int[] getWidthAndHeight(String strokes) {
        if (TextUtils.isEmpty(strokes)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(strokes);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            int width = object.has("width") ? object.get("width").getAsInt() : 0;
            int height = object.has("height") ? object.get("height").getAsInt() : 0;
            return width > 0 && height > 0 ? new int[]{width, height} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
