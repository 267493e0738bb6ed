package com.xh.comm.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.HandWritingView;

/**
 * The handwriting pad that is mirrored to the students: every touch on it is handed to the motion
 * event callback (which sends it on), whether or not the pad itself may draw.
 */
public class SyncHandWritingView extends HandWritingView {
    private IMotionEventCallback motionEventCallback;

    public interface IMotionEventCallback {
        void onMotionEvent(MotionEvent event);
    }

    public SyncHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMotionEventCallback(IMotionEventCallback callback) {
        this.motionEventCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (motionEventCallback != null) {
            motionEventCallback.onMotionEvent(event);
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
