// Stand-in for the handwriting library's HandWritingView, the pad that draws pen strokes over a
// page. While it may draw, each touch from down to up becomes a stroke; it draws its strokes in
// black (the strokes text of StrokeTools) and hands them back, and keeps the strokes it restores
// and the pen state (pen, colour, size) that a sync pad reports with each touch.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zhitongyunle.xh_handwriting.inner.StrokeInfo;
import com.zhitongyunle.xh_handwriting.inner.StrokeTools;

import java.util.List;

public class HandWritingView extends View {
    private boolean canDraw = true;
    private float strokesScaleOffset = 1f;
    private String strokes = "";
    private String geometryStrokes = "";
    private IGeometryViewListener geometryViewListener;
    private StringBuilder stroke;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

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
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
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
        if (!canDraw) {
            return false;
        }
        String point = StrokeTools.point(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new StringBuilder(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.append(' ').append(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    stroke.append(' ').append(point);
                    addStroke(stroke.toString());
                }
                stroke = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                stroke = null;
                break;
            default:
        }
        return true;
    }

    private void addStroke(String line) {
        StrokeInfo info = StrokeTools.getStrokeInfo(strokes);
        StringBuilder body = new StringBuilder();
        int reachX = 0;
        int reachY = 0;
        if (info != null) {
            StrokeTools.updateStrokeInfo(body, info, 1f);
            reachX = info.strokeWidth;
            reachY = info.strokeHeight;
        }
        for (float[] p : StrokeTools.points(line)) {
            reachX = Math.max(reachX, (int) Math.ceil(p[0]));
            reachY = Math.max(reachY, (int) Math.ceil(p[1]));
        }
        body.append(line).append('\n');
        strokes = StrokeTools.wrapStrokes(getWidth(), getHeight(), reachX, reachY, "1.1", paint.getStrokeWidth(), 1f,
                body.toString());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        StrokeInfo info = StrokeTools.getStrokeInfo(strokes);
        if (info == null) {
            return;
        }
        canvas.save();
        canvas.scale(strokesScaleOffset, strokesScaleOffset);
        for (String line : info.lines) {
            List<float[]> points = StrokeTools.points(line);
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0) {
                    path.moveTo(points.get(i)[0], points.get(i)[1]);
                } else {
                    path.lineTo(points.get(i)[0], points.get(i)[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
