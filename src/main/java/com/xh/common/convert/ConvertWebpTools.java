package com.xh.common.convert;

import android.graphics.Bitmap;

import com.xh.common.log.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves bitmaps as WebP files and tells the listener, when one is set, how each save went.
 */
public class ConvertWebpTools {
    private static final String TAG = "ConvertWebpTools";

    public interface OnConvertListener {
        void onConvert(boolean isSuccess, String path);
    }

    private OnConvertListener converListener;

    private static class Holder {
        private static final ConvertWebpTools INSTANCE = new ConvertWebpTools();
    }

    public static ConvertWebpTools getInstance() {
        return Holder.INSTANCE;
    }

    public ConvertWebpTools setConverListener(OnConvertListener listener) {
        this.converListener = listener;
        return this;
    }

    /** Writes the bitmap to path (its folder is made when missing) at quality 0-100. */
    @SuppressWarnings("deprecation")
    public boolean compress(Bitmap bitmap, int quality, String path) {
        boolean success = false;
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            success = bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out);
        } catch (IOException e) {
            HLog.e(TAG, "compress: " + e);
        }
        if (converListener != null) {
            converListener.onConvert(success, path);
        }
        return success;
    }
}
