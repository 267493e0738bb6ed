/*
 * Mimics the builder API of a PDF view. fromFile returns a Configurator that keeps the page-change
 * and render listeners and accepts, but ignores, the other options. load shows the file name and
 * synchronously reports page 0 of 1, then an initial render of 1 page. Zoom is a single factor
 * never below 1: relative zooms multiply it and fitToWidth resets it, while focus points and page
 * numbers are not used.
 */
package com.xh.player.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;

/**
 * Stand-in for the PDF renderer of dot materials: a loaded file is shown by its name as one
 * page, and zooming only keeps the zoom factor.
 */
public class RecordPDFView extends TextView {
    private float zoom = 1f;

    public RecordPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public float getMinZoom() {
        return 1f;
    }

    public void zoomCenteredTo(float zoom, PointF focus) {
        // Values below the minimum clamp: 0.5 becomes 1.
        this.zoom = Math.max(getMinZoom(), zoom);
        invalidate();
    }

    public void zoomCenteredRelativeTo(float dzoom, PointF pivot) {
        // The factor multiplies the current zoom: zoom 2 with dzoom 1.5 gives 3, and dzoom 0.25
        // gives 0.5, which clamps to 1.
        zoomCenteredTo(zoom * dzoom, pivot);
    }

    public void fitToWidth(int page) {
        zoomCenteredTo(getMinZoom(), new PointF(0, 0));
    }

    /** Options of one load; load() shows the file. */
    public class Configurator {
        private final File file;
        private OnPageChangeListener pageChangeListener;
        private OnRenderListener renderListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            renderListener = listener;
            return this;
        }

        /**
         * Each option returns this so that callers' method chains still work, even though the
         * value is discarded.
         */
        public Configurator password(String password) {
            return this;
        }

        public Configurator fitEachPage(boolean fit) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        /**
         * Both listeners run on the calling thread before load returns, the page change first and
         * the render second.
         */
        public void load() {
            setText(file.getName());
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(0, 1);
            }
            if (renderListener != null) {
                renderListener.onInitiallyRendered(1);
            }
        }
    }
}
