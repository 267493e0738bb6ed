/*
 * Draws a rounded play/pause button whose green background fills from left to right as an audio
 * file plays, with the elapsed time shown as text. setAudioPath builds a player that reports
 * progress back to onProgressChange, which updates the fill fraction and time text and then
 * redraws. Clicks toggle between play and pause. Each change goes to an optional
 * PlayStateListener, which also receives completion and volume callbacks. setAudioPath must come
 * before play for anything to sound, since play only starts a player that already exists.
 */
package com.xh.teasynplayer.tea.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.xh.player.audio.IPlayerManager;
import com.xh.player.audio.PlayerManagerFactory;
import com.xh.teasynplayer_module.R;
import com.xh.xhcore.common.util.DensityUtil;

/**
 * 音频播放按钮
 */
public class PlayAudioView extends View implements IPlayerManager.PlayProgressCallBack, View.OnClickListener {

    /**
     * 背景颜色渐变的进度百分比
     */
    private float mProgressPercent = 0.5f;

    /**
     * 背景渐变颜色
     */
    private int[] mBackgroundColor;

    /**
     * Corner radius of the background, converted once from 8dp to pixels.
     */
    private float mButtonRadius = DensityUtil.dp2px(8);

    private Paint mBackgroundPaint;

    private RectF mBackgroundBounds = new RectF();

    private RectF mIconBounds = new RectF();

    private int drawableId = R.drawable.ic_play;

    private boolean isPlay = false;

    /**
     * Last progress value reported by the player, in the units getTime reads as milliseconds.
     */
    int currentProgress;

    IPlayerManager mIPlayerManager;

    private String audioPath;

    private String time;

    PlayStateListener mPlayStateListener;

    public boolean isPlay() {
        return isPlay;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public PlayAudioView(Context context) {
        this(context, null);
    }

    /**
     * This constructor and the three-argument one set up the paint, the colors and the click
     * listener.
     */
    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGradientColor(Color.parseColor("#48916d"), Color.parseColor("#5fbe8f"));
        setOnClickListener(PlayAudioView.this);
    }

    public PlayAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGradientColor(Color.parseColor("#48916d"), Color.parseColor("#5fbe8f"));
        setOnClickListener(PlayAudioView.this);
    }

    /**
     * A new player is built on every call, after the previous one is released. setCallBack(this)
     * is what drives onProgressChange and onCourseAudioPlayCompleted.
     */
    private void init() {
        if (mIPlayerManager != null) {
            mIPlayerManager.releaseMediaPlayer();
        }
        mIPlayerManager = new PlayerManagerFactory().create();
        mIPlayerManager.setCallBack(this);
        mIPlayerManager.initMediaPlayer(audioPath);
        mIPlayerManager.setVolume(6);
        mIPlayerManager.setFrameVolumeCallback(new IPlayerManager.FrameVolumeCallBack() {
            @Override
            public void onVolumeCallback(int volume) {
                if (mPlayStateListener != null) {
                    mPlayStateListener.onVolumeCallback(volume);
                }
            }
        });
        // Resets the icon to play but leaves isPlay as it was.
        drawableId = R.drawable.ic_play;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        init();
    }

    private void initGradientColor(int startColor, int endColor) {
        //绘制背景
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundColor = new int[2];
        mBackgroundColor[0] = startColor;
        mBackgroundColor[1] = endColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackgroundColor(canvas);
    }

    public void play() {
        // The state, icon and listener are updated even when no player exists yet.
        if (mIPlayerManager != null) {
            mIPlayerManager.startMediaPlayer();
        }
        isPlay = true;
        if (mPlayStateListener != null) {
            mPlayStateListener.onPlay(isPlay);
        }
        drawableId = R.drawable.ic_pause;
        invalidate();

    }

    private void drawBackgroundColor(Canvas canvas) {
        Shader shader = null;
        // Two color stops only 0.001 apart make a hard edge instead of a blend. With width 200 and
        // percent 0.25, x from 0 to 50 takes the start color and the rest, clamped, takes the end
        // color.
        shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, mBackgroundColor,
                new float[]{mProgressPercent, mProgressPercent + 0.001f}, Shader.TileMode.CLAMP);

        mBackgroundBounds.left = 0;
        mBackgroundBounds.top = 0;
        mBackgroundBounds.right = getMeasuredWidth();
        mBackgroundBounds.bottom = getMeasuredHeight();
        mBackgroundPaint.setShader(shader);
        canvas.drawRoundRect(mBackgroundBounds, mButtonRadius, mButtonRadius, mBackgroundPaint);

        mIconBounds.left = DensityUtil.dp2px(12);
        // The 24dp icon sits 12dp from the left and is centered vertically; for a 60dp-high view
        // its top is at 18dp.
        mIconBounds.top = (getMeasuredHeight() - DensityUtil.dp2px(24)) / 2;
        mIconBounds.right = mIconBounds.left + DensityUtil.dp2px(24);
        mIconBounds.bottom = mIconBounds.top + DensityUtil.dp2px(24);

        mBackgroundPaint.setShader(shader);
        canvas.drawBitmap(BitmapFactory.decodeResource(getContext().getResources(), drawableId), null, mIconBounds, null);

        Paint recordingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recordingPaint.setColor(Color.WHITE);
        recordingPaint.setTextSize(DensityUtil.dp2px(20));
        recordingPaint.setStyle(Paint.Style.FILL);
        recordingPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = recordingPaint.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离
        // top is negative, so this centers the text's box vertically: height 100, top -20 and
        // bottom 5 give a baseline at 57.
        int baseLineY = (int) ((getMeasuredHeight() - top - bottom) / 2.0f);//基线中间点的y轴计算公式
        // time stays null until the first progress callback, so a fresh button shows only its
        // icon.
        if (time != null) {
            // The text is centered between the icon's right edge at 36dp and the view's right
            // edge.
            canvas.drawText(time, (getMeasuredWidth() + mIconBounds.right) / 2, baseLineY, recordingPaint);
        }
    }

    public void pause() {
        if (mIPlayerManager != null) {
            mIPlayerManager.pauseMediaPlayer();
        }
        isPlay = false;
        drawableId = R.drawable.ic_play;
        if (mPlayStateListener != null) {
            mPlayStateListener.onPlay(isPlay);
        }
        invalidate();
    }

    public void clear(){
        HLog.d("NarratorManager" ,"PlayAudioView 清除 clear");
        // Pauses and releases the player but keeps the reference; the icon is not reset and no
        // listener call or redraw happens here.
        isPlay = false;
        if(mIPlayerManager != null){
            mIPlayerManager.pauseMediaPlayer();
            mIPlayerManager.releaseMediaPlayer();
        }
    }

    @Override
    public void onProgressChange(int progress) {
        currentProgress = progress;
        // Fraction of the track played: 30000 of a 120000 duration gives 0.25, which
        // drawBackgroundColor uses as the fill edge.
        mProgressPercent = (float) (progress * 1.0 / mIPlayerManager.getDuration());
        time = getTime(progress);
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * progress is in milliseconds and shows as total minutes and seconds. Seconds are not
     * padded, so 65000 gives 1'5" and 3665000 gives 61'5".
     */
    public String getTime(int progress) {
        String time;
        time = progress / 1000 / 60 + "'" + progress / 1000 % 60 + "\"";
        return time;
    }

    @Override
    public void onCourseAudioPlayCompleted() {
        //播放完成
        ViewHandler.runOnMain(() -> {
            if (mPlayStateListener != null) {
                mPlayStateListener.onPlayComplete();
            }
        });
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.mPlayStateListener = playStateListener;
    }


    public interface PlayStateListener {
        void onPlay(boolean isPlay);

        void onPlayComplete();

        void onVolumeCallback(int volume);
    }

    @Override
    public void onClick(View v) {
        // Toggles on isPlay; pause and play each notify the listener and redraw.
        if (isPlay) {
            pause();
        } else {
            play();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
