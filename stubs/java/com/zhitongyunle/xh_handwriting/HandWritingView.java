// Stand-in for the handwriting library's HandWritingView, the pad that draws pen strokes over a
// page. It draws nothing: it keeps the strokes it is given or restores and hands them back, and
// the pen state (pen, colour, size) that a sync pad reports with each touch.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HandWritingView extends View {
    private boolean canDraw = true;
    private float strokesScaleOffset = 1f;
    private String strokes = "";
    private String geometryStrokes = "";
    private IGeometryViewListener geometryViewListener;

    public enum DrawType {
        PEN(0);

        private final int code;

        DrawType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Told when the user finishes (saves) or drops a geometry shape.
     */
    public interface IGeometryViewListener {
        void onSaveGeometry(HandWritingView handWritingView);

        void onCancelGeometry(HandWritingView handWritingView);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    /** Pinch zoom is off; this pad never zooms. */
    public void closeScale() {
    }

    public void setStrokesScaleOffset(float strokesScaleOffset) {
        this.strokesScaleOffset = strokesScaleOffset;
    }

    /** Replaces the pad's strokes with the given ones. */
    public void restoreToImage(String strokes) {
        this.strokes = strokes == null ? "" : strokes;
        invalidate();
    }

    public String getStrokes() {
        return strokes;
    }

    /** Adds one geometry shape's strokes to the pad. */
    public void addGeometryStrokes(String geometry) {
        if (geometry != null) {
            geometryStrokes = geometryStrokes.isEmpty() ? geometry : geometryStrokes + "\n" + geometry;
            invalidate();
        }
    }

    public String getGeometryStrokesOnly() {
        return geometryStrokes;
    }

    public void setGeometryViewListener(IGeometryViewListener listener) {
        this.geometryViewListener = listener;
    }

    /** The pen is never switched to the rubber here. */
    public boolean isRubber() {
        return false;
    }

    public DrawType getDrawType() {
        return DrawType.PEN;
    }

    public int getPenColor() {
        return Color.BLACK;
    }

    public float getPaintSizeThreshold() {
        return 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canDraw;
    }
}
