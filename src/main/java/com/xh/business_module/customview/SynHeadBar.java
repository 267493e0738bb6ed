/*
 * Lays out a horizontal bar with a stretching tool container on the left, followed by a lock
 * toggle and an end-sync button, and reports taps to a single Listener. The lock state starts true
 * and flips on every tap of the toggle. The visibility message listener is registered only while
 * the bar is attached to a window, so broadcasts sent while it is detached do not change it.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;

/**
 * The top bar of a sync screen: ends the sync, locks or unlocks the students to the teacher's
 * screen (sync starts locked), and holds the handwriting tools. "SHOW_OR_HIDE_SYN_HEAD_BAR" shows
 * or hides it.
 */
public class SynHeadBar extends LinearLayout {

    /**
     * Subclasses must implement onSynClose. onAutoLock has an empty default, so a listener may
     * ignore lock changes.
     */
    public abstract static class Listener {
        public abstract void onSynClose();

        /** isSyncScroll: the students keep their own scroll position when locked again. */
        public void onAutoLock(boolean isAutoLock, boolean isSyncScroll) {
        }
    }

    private final FrameLayout toolContainer;
    private Listener listener;
    /**
     * Starts true to match the toggle's first label, 解锁. After each tap the label becomes 锁定 while
     * unlocked and 解锁 while locked.
     */
    private boolean autoLock = true;
    private final ContextMessage.IMessageListener showListener = (action, data) -> {
        if ("SHOW_OR_HIDE_SYN_HEAD_BAR".equals(action) && data instanceof Boolean) {
            // Uses INVISIBLE rather than GONE, so the bar keeps its space in the layout. A payload
            // that is not a Boolean is ignored.
            setVisibility((Boolean) data ? VISIBLE : INVISIBLE);
        }
    };

    public SynHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC2B315C);
        toolContainer = new FrameLayout(context);
        // Width 0 with weight 1 gives the container all the width the buttons leave free. Because
        // it is added first, the buttons sit at the right end.
        addView(toolContainer, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button("解锁", v -> {
            autoLock = !autoLock;
            ((TextView) v).setText(autoLock ? "解锁" : "锁定");
            if (listener != null) {
                // The toggle passes autoLock after flipping it, and it always passes false for
                // isSyncScroll.
                listener.onAutoLock(autoLock, false);
            }
        });
        button("结束同步", v -> {
            if (listener != null) {
                listener.onSynClose();
            }
        });
    }

    private TextView button(String text, OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // This padding is in raw pixels, not dp, so the buttons look smaller on denser screens.
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(click);
        addView(view);
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public ViewGroup getToolContainer() {
        return toolContainer;
    }

    /**
     * INVISIBLE keeps the container's width, so the buttons beside it do not shift when the tools
     * are hidden.
     */
    public void hideHandWritingToolView() {
        toolContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so every attach adds the listener once
        // and every detach removes it once.
        ContextMessage.addMessageListener(showListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        ContextMessage.removeMessageListener(showListener);
        super.onDetachedFromWindow();
    }
}
