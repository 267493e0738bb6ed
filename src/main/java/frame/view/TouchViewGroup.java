/*
 * Lays every child out at the content size and then positions it only through pivot, scale and
 * translation, so zooming and moving never trigger a new layout. The scale detector updates zoom
 * and pan, and place() applies them to all children and reports the child's corner and width to
 * the listeners. Nothing of this applies until setChildSize gives a positive content size; before
 * that, layout is FrameLayout's own and place() returns early. Every touch goes to both detectors
 * before normal dispatch.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its child at the content's own size, scaled to fit the show size and centred, so the
 * child works in content coordinates. Two fingers zoom (1 to 4 times) and move it; one finger is
 * left to the child. A long press is reported with its point.
 */
public class TouchViewGroup extends FrameLayout {
    /**
     * Upper bound of the zoom. The lower bound of 1 is applied in onScale, so the child never
     * shrinks below its fitted size.
     */
    private static final float MAX_ZOOM = 4f;

    public interface OnChildChangeListener {
        /** The child's top-left corner in this group and its shown width. */
        void onChildChange(float x, float y, float width);
    }

    public interface OnLongClickListener {
        void onLongClick(float x, float y);
    }

    private final List<OnChildChangeListener> childChangeListeners = new ArrayList<>();
    private OnLongClickListener longClickListener;
    private int contentWidth;
    private int contentHeight;
    private int showWidth;
    private int showHeight;
    /**
     * Multiplies the fitted scale. panX and panY are offsets in this group's pixels, added after
     * centring. All three survive re-layouts and are cleared only by resetInfo.
     */
    private float zoom = 1f;
    private float panX;
    private float panY;
    /**
     * Focus point of the previous scale step, so each step moves the child by as far as the
     * midpoint between the fingers moved.
     */
    private float lastFocusX;
    private float lastFocusY;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public TouchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(e.getX(), e.getY());
                }
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Taking the focus at the start of the gesture keeps the first onScale from
                // jumping by the distance to where an earlier gesture ended.
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: zoom 3.5 with scale factor 1.2 gives 4.2, which is clamped to 4. The
                // pan offsets have no bounds.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                panX += detector.getFocusX() - lastFocusX;
                panY += detector.getFocusY() - lastFocusY;
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                place();
                return true;
            }
        });
    }

    /** The child's content size and the size it is shown at when not zoomed. */
    public void setChildSize(int contentWidth, int contentHeight, int showWidth, int showHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        // requestLayout leads to onMeasure and onLayout, and onLayout calls place(), so the new
        // sizes take effect on the next layout pass.
        requestLayout();
    }

    /** Back to the fitted, centred size. */
    public void resetInfo() {
        zoom = 1f;
        panX = 0;
        panY = 0;
        place();
    }

    public void addOnChildChangeListener(OnChildChangeListener listener) {
        childChangeListeners.add(listener);
    }

    public void setLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After FrameLayout's own pass, each child is measured again at exactly the content size,
        // so it lays itself out in content coordinates whatever this group's size is.
        if (contentWidth > 0 && contentHeight > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentWidth > 0 && contentHeight > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Every child sits at the origin. Its position on screen comes only from the
                // translation set in place().
                getChildAt(i).layout(0, 0, contentWidth, contentHeight);
            }
            place();
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    private void place() {
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // Fit the show box, then zoom. Example: content 1000x500 with show 800x600 gives min(0.8,
        // 1.2) = 0.8, and zoom 2 makes 1.6. In a 1280x800 group with no pan, x = (1280 - 1600) / 2
        // = -160 and y = (800 - 800) / 2 = 0.
        float scale = Math.min(showWidth / (float) contentWidth, showHeight / (float) contentHeight) * zoom;
        float x = (getWidth() - contentWidth * scale) / 2 + panX;
        float y = (getHeight() - contentHeight * scale) / 2 + panY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With the pivot at the top-left corner, scaling grows from that corner, so the
            // translation is exactly where the corner lands, which is the point passed to the
            // listeners.
            child.setPivotX(0);
            child.setPivotY(0);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(x);
            child.setTranslationY(y);
        }
        // Iterating a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnChildChangeListener listener : new ArrayList<>(childChangeListeners)) {
            listener.onChildChange(x, y, contentWidth * scale);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both detectors see every event, including those a child handles. The result of super is
        // ignored and true is returned, so this group keeps receiving the whole gesture stream.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** Two fingers belong to the zoom, not to the child. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a second pointer is down, the child gets ACTION_CANCEL and the rest of the gesture
        // goes to this group's onTouchEvent.
        return ev.getPointerCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming every event keeps the down events coming to this group when no child takes
        // them, so the detectors above see complete gestures.
        return true;
    }
}
