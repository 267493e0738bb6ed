package frame.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xh.comm.utils.Utils;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

    /** What the view shows, drawn at its size; null for a view without one (not laid out). */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The bitmap scaled to width by height; with keepRatio, to the largest size within them that
     * keeps its shape.
     */
    public static Bitmap reduce(Bitmap bitmap, int width, int height, boolean keepRatio) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return keepRatio ? Utils.decodeSampledBitmapBySize(bitmap, width, height)
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
