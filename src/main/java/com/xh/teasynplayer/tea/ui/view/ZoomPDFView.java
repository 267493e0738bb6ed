/*
 * Extends RecordPDFView with zoom control and touch gating. Absolute zooms are raised to the
 * minimum zoom and reported to a listener before being applied, relative zooms can be switched
 * off, and all touch dispatch can be blocked or observed.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xh.player.widget.RecordPDFView;
import com.xh.xhcore.common.http.strategy.LogUtils;

public class ZoomPDFView extends RecordPDFView {
    private Listener listener;
    private boolean isZoomEnable =true;
    private boolean isIntercept;
    private View.OnTouchListener touchListener;

    public ZoomPDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public interface Listener {
        void onZoom(float zoom, PointF point);
    }

    @Override
    public void zoomCenteredTo(float zoom, PointF focus) {
        if(zoom  < getMinZoom()){
            zoom = getMinZoom();
        }
        LogUtils.d("cb", "zoom:" + zoom+ "pivotX:" + focus.x + "pivotY:" + focus.y);
        if(listener!=null){
            listener.onZoom(zoom, focus);
        }
        super.zoomCenteredTo(zoom, focus);
    }
    public void setIntercept(boolean intercept) {
        this.isIntercept = intercept;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither this view nor its children receive
        // the event while intercepting.
        if(isIntercept){
            return false;
        }
        if(touchListener!=null){
            // The listener's return value is ignored; it only observes each event before normal
            // dispatch.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void zoomCenteredRelativeTo(float dzoom, PointF pivot) {
        // Only the relative path is gated by isZoomEnable; zoomCenteredTo still applies when zoom
        // is disabled.
        if(isZoomEnable){
            super.zoomCenteredRelativeTo(dzoom, pivot);
        }

    }

    public void setZoomListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isZoomEnable() {
        return isZoomEnable;
    }

    public void setZoomEnable(boolean zoomEnable) {
        isZoomEnable = zoomEnable;
    }

}
