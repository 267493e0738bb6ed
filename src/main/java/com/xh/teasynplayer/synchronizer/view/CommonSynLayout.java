/*
 * Base frame layout that holds a synced count and a total count for subclasses to display, plus
 * one start-click listener for them to call. setMax, setProgress and setOnlineNum all write the
 * same two fields, and this class does no drawing itself.
 */
package com.xh.teasynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CommonSynLayout extends FrameLayout {
    protected int onlineNum;
    protected int maxNum;
    /**
     * Null until setOnStartViewClickListener is called, so subclasses check for null before
     * calling it.
     */
    protected CommonSynLayout.OnStartViewClickListener mOnStartViewClickListener;

    public CommonSynLayout(@NonNull Context context) {
        this(context, null);
    }

    public CommonSynLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSynLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStartViewClickListener(CommonSynLayout.OnStartViewClickListener onStartViewClickListener) {
        this.mOnStartViewClickListener = onStartViewClickListener;
    }

    /**
     * @param max 进度条的总进度
     */
    public void setMax(int max) {
        this.maxNum = max;
    }

    /**
     * @param progress 设置进度条里面的进度
     */
    public void setProgress(int progress) {
        this.onlineNum = progress;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    /**
     * @return 进度条的总进度
     */
    public int getMaxNum() {
        return maxNum;
    }


    /**
     * @param num    已同步人数
     * @param maxNum 学生总数量
     */
    public void setOnlineNum(int num, int maxNum) {
        // Writes both fields in one call so an overriding subclass can read a matching pair. For
        // example, (3, 30) means three of thirty have synced.
        this.maxNum = maxNum;
        this.onlineNum = num;
    }

    public interface OnStartViewClickListener {
        void onStartClick();
    }
}
