/*
 * A custom ConstraintLayout that shows a student name, a mute or audio-wave icon, a total audio
 * time and a progress bar, and can slide in and out with a fade. setAudioTime stores the length in
 * milliseconds and makes it the bar's maximum, and setPlayProgress then reads that value, so it
 * should be called first. showAnimator and hideAnimator share the isPreviewing flag and the two
 * kept AnimatorSets. A repeated show or hide therefore does nothing, and a new show can finish a
 * pending hide.
 */
package com.xh.teasynplayer.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.teasynplayer.common.utils.AudioUtil;
import com.xh.teasynplayer_module.R;

public class StudentPreviewProgressGroup extends ConstraintLayout {
    private final static String TAG = StudentPreviewProgressGroup.class.getSimpleName();
    private ProgressBar mProgressBar;
    private ImageView mIvPreviewState;
    private TextView mTvStudentName;
    private TextView mTvAudioTime;
    /**
     * Stays -1 until setPosition is called; this class only stores it and hands it back through
     * getPosition.
     */
    private int position = -1;//组件位置
    /**
     * Total audio length in milliseconds, written by setAudioTime and used by setPlayProgress to
     * fill the primary progress.
     */
    private int mAudioTime;
    /**
     * True from showAnimator until hideAnimator; each method returns at once when the flag already
     * matches its result.
     */
    private boolean isPreviewing;
    /**
     * Kept so the next showAnimator can cancel an unfinished show before building a new set.
     */
    private AnimatorSet mShowAnimatorSet;
    /**
     * Kept so showAnimator can end an unfinished hide before the view is shown again.
     */
    private AnimatorSet mHideAnimatorSet;

    public StudentPreviewProgressGroup(Context context) {
        this(context, null);
    }

    public StudentPreviewProgressGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudentPreviewProgressGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views as children of this group, so the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.layout_preview_progress_group, this);
        mProgressBar = findViewById(R.id.progress_bar_audio_answer_progress_group);
        mIvPreviewState = findViewById(R.id.iv_audio_answer_progress_group);
        mTvStudentName = findViewById(R.id.tv_audio_student_name);
        mTvAudioTime = findViewById(R.id.tv_time_audio_answer_progress_group);
    }

    /**
     * 设置学生预览状态,
     *
     * @param isSendMute 是否被禁音状态
     */
    public void setPreviewState(boolean isSendMute) {
        // A muted student gets the mute icon; any other state gets the wave icon.
        mIvPreviewState.setImageResource(isSendMute ? R.drawable.audio_answer_student_mute : R.drawable.audio_answer_teacher_audio_wave);
    }

    /**
     * 设置音频时长和音频名字
     *
     * @param studentName 音频名字
     * @param audioTime   音频时长(秒)
     */
    public void setAudioTime(String studentName, int audioTime) {
        HLog.d(TAG, "setAudioTime: stuName=" + studentName + " audioTime=" + audioTime);
        // Seconds become milliseconds, so the bar maximum and the time text both use milliseconds;
        // for example, 12 becomes 12000.
        audioTime = audioTime * 1000;

        mAudioTime = audioTime;

        mProgressBar.setMax(audioTime);
        // Both layers are reset, so a group reused for new audio starts empty.
        mProgressBar.setSecondaryProgress(0);
        mProgressBar.setProgress(0);
        mTvAudioTime.setText(AudioUtil.second2Time(audioTime));
        mTvStudentName.setText(studentName);
    }

    /**
     * 设置播放组件
     *
     * @param playProgress 播放进度（毫秒）
     */
    public void setPlayProgress(long playProgress) {
        LLog.d("xhhyj", "setPlayProgress: mAudioTime=" + mAudioTime + " playProgress=" + playProgress + this);
        // Zero clears both layers. Any other value fills the primary layer to mAudioTime and shows
        // the position on the secondary layer, cast to int. For example, with mAudioTime 12000 and
        // playProgress 3000, the primary shows 12000 and the secondary shows 3000.
        if (playProgress == 0) {
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        } else {
            mProgressBar.setProgress(mAudioTime);
            mProgressBar.setSecondaryProgress((int) playProgress);
        }
    }

    /**
     * 显示的动画  垂直向上移动进入，和渐变动画进入
     */
    public void showAnimator() {
        if (isPreviewing) return;
        // end() jumps the hide to its final values and runs its end listener, which sets
        // INVISIBLE; the setVisibility(VISIBLE) below must come after it.
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.end();
        }
        if (mShowAnimatorSet != null) {
            mShowAnimatorSet.cancel();
        }
        mShowAnimatorSet = new AnimatorSet();
        LLog.d(TAG, "showAnimator: ");
        setVisibility(View.VISIBLE);
        // Starts one view height below its laid-out place and rises to 0; before layout
        // getHeight() is 0, so only the fade is seen.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);

        mShowAnimatorSet.play(translationY).with(alpha);
        mShowAnimatorSet.setDuration(500);
        mShowAnimatorSet.start();
        //已经执行显示动画  标记为true
        isPreviewing = true;
    }

    /**
     * 隐藏布局动画  垂直向上移动退出，和渐变动画退出
     */
    public void hideAnimator() {
        if (!isPreviewing) return;
        LLog.d(TAG, "hideAnimator: ");
        mHideAnimatorSet = new AnimatorSet();
        // Moves up by its own height, so it leaves upward instead of back the way it came.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", 0, -getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);

        mHideAnimatorSet.play(translationY).with(alpha);
        mHideAnimatorSet.setDuration(500);
        mHideAnimatorSet.start();
        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE, not GONE, keeps the group's space in the parent layout while it is
                // hidden.
                setVisibility(View.INVISIBLE);
            }
        });
        //已经执行隐藏动画  标记为false
        isPreviewing = false;
    }

    /**
     * 获取自身位置
     */
    public int getPosition() {
        return position;
    }

    /**
     * 要动态调整自身控件位置，必须要设置自身位置
     *
     * @param position 组件位置
     */
    public void setPosition(int position) {
        // Only stored here, for callers that reposition this group.
        this.position = position;
    }
}
