package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.toast.UnifiedToast;

/**
 * A handwriting pad that can let touches pass through to the views below it, and that takes no
 * new stroke once its strokes text has reached a threshold.
 */
public class InterceptHandWritingView extends HandWritingView {
    private boolean touchEnable = true;
    private int strokesThreshold = Integer.MAX_VALUE;

    public InterceptHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /** The most strokes text the pad takes (the text's length). */
    public void setStrokesThreshold(int strokesThreshold) {
        this.strokesThreshold = strokesThreshold;
    }

    /** The strokes to save; this pad has no geometry tool, so no shape is waiting to be added. */
    public String getStrokesSaveGeometry() {
        return getStrokes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getStrokes().length() >= strokesThreshold) {
            UnifiedToast.showMsg("书写内容已达上限");
            return false;
        }
        return super.onTouchEvent(event);
    }
}
