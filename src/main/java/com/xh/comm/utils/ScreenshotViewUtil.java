/*
 * Turns on-screen views and picture files into WebP files in a screenshot folder under the cache
 * directory. A view is drawn on the calling thread, while encoding and writing run in an
 * AbstractRxAsyncTask whose onResult reports to the observer. For a list of pictures, each local
 * file is decoded, letterboxed onto a black canvas of the real display size and saved; one decode
 * or save failure fails the whole list. Each save gets a new name from System.nanoTime().
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Captures views and pictures as screen-sized WebP files in the app's cache; results arrive on
 * the main thread.
 */
public class ScreenshotViewUtil {

    public interface ISaveAndParseMapWebpObserver {
        /** Picture number (from 0) to its saved file, or to the path itself when it is no local file. */
        void onResultSuccess(SparseArray<String> resultArr);

        void onResultFail();
    }

    private static class Holder {
        private static final ScreenshotViewUtil INSTANCE = new ScreenshotViewUtil();
    }

    public static ScreenshotViewUtil getInstance() {
        return Holder.INSTANCE;
    }

    /** Draws the view as it is on screen; must be called on the main thread. */
    public void saveViewBitmap(View view, IScreenshotAndParseWebpResultObserver observer) {
        // A view that is not laid out yet has zero size, and Bitmap.createBitmap would throw for
        // it, so this is reported as a failure at once.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            observer.onFailedResult("view has no size");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view is drawn here, before the task starts, because drawing belongs on the UI
        // thread; only the finished bitmap goes to the background.
        view.draw(new Canvas(bitmap));
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                // save returns null when the folder can't be made or the write fails; onResult
                // turns that into onFailedResult.
                return save(bitmap);
            }

            @Override
            protected void onResult(String path) {
                if (path == null) {
                    observer.onFailedResult("保存截图失败");
                } else {
                    observer.onSuccessResult(path);
                }
            }
        }.execute();
    }

    /** Each picture centred, scaled to fit, on a black screen-sized image. */
    public void saveBitmapToFullScreenBitmap(List<String> imagePaths, ISaveAndParseMapWebpObserver observer) {
        // The screen size is read once on the calling thread and used for every picture in the
        // list.
        int width = SimpleCommonUtils.getRealWidth();
        int height = SimpleCommonUtils.getRealHeight();
        new AbstractRxAsyncTask<SparseArray<String>>() {
            @Override
            protected SparseArray<String> call() {
                SparseArray<String> result = new SparseArray<>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    String path = imagePaths.get(i);
                    // Paths that are not files keep their own index in the result, so the caller
                    // can still match each entry to its input position.
                    if (!new File(path).isFile()) {
                        result.put(i, path);
                        continue;
                    }
                    Bitmap picture = BitmapFactory.decodeFile(path);
                    if (picture == null) {
                        // An undecodable file aborts the whole list: null makes onResult call
                        // onResultFail, and files already saved stay in the cache.
                        return null;
                    }
                    // Fit-inside scale, which can enlarge as well as shrink: a 1000x500 picture on
                    // a 1920x1080 screen gives min(1.92, 2.16) = 1.92, so it is drawn 1920x960
                    // with 60 px black bands above and below.
                    float scale = Math.min(width * 1f / picture.getWidth(), height * 1f / picture.getHeight());
                    int w = (int) (picture.getWidth() * scale);
                    int h = (int) (picture.getHeight() * scale);
                    Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(screen);
                    canvas.drawColor(Color.BLACK);
                    // The null source rect takes the whole picture and stretches it into the
                    // centred destination rectangle.
                    canvas.drawBitmap(picture, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
                    String saved = save(screen);
                    if (saved == null) {
                        return null;
                    }
                    result.put(i, saved);
                }
                return result;
            }

            @Override
            protected void onResult(SparseArray<String> result) {
                if (result == null) {
                    observer.onResultFail();
                } else {
                    observer.onResultSuccess(result);
                }
            }
        }.execute();
    }

    private static String save(Bitmap bitmap) {
        File dir = new File(Utils.getContext().getCacheDir(), "screenshot");
        File file = new File(dir, System.nanoTime() + ".webp");
        // The folder is made on first use; if it is missing and can't be made, the save returns
        // null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // WebP at quality 90; try-with-resources closes the stream either way, and any
            // exception, including one from opening the file, gives null.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
