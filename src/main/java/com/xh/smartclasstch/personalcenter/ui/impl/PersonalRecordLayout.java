/*
 * Shows a bottom panel for choosing how to record the screen (no recording, mixed recording or
 * MP4) and reports the choice through OnRecordChooseListener. The constructor adds the inflated
 * view to the activity's content view and registers a back-press handler. show() grows rlContent
 * from zero to maxHeight with a ValueAnimator. A choice made on a row or radio button flows
 * through setType and the radio check listeners into chooseType, which reports the type and starts
 * the animated close. realClose removes the view, unregisters the back handler and drops the
 * listener.
 */
package com.xh.smartclasstch.personalcenter.ui.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.smartclasstch.R;

import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;

/**
 * describe pc录屏选择布局
 */
public class PersonalRecordLayout {
    private static final String TAG = "PersonalRecordLayout";
    /**
     * 弹出或关闭布局动画时间
     */
    public static final int SHOW_HIDE_TIME = 180;

    /**
     * Root of the inflated layout; it is attached to the activity's content view in the
     * constructor and detached again in realClose.
     */
    public  View       contentView;
    //控制时会保存这些类型 0 不录制  1 融合录制  2 MP4录制
    private int        type;
    private BaseActivity         mBaseActivity;
    /**
     * 跟布局
     */
    private RelativeLayout       rlContent;
    /**
     * Only one animation runs at a time: doAnim returns early while this animator is still
     * running.
     */
    private ValueAnimator        mValueAnimator;
    /**
     * Height of rlContent when fully open, taken once at construction as 95% of the total screen
     * height.
     */
    private int maxHeight;
    //关闭录屏的rl
    private RelativeLayout rlClose;
    //融合录屏选择
    private RelativeLayout rlMix;
    //单独录制MP4的选择
    private RelativeLayout rlMp4;

    //各种录制类型的选择收集单选框
    private RadioButton           rbClose;
    private RadioButton           rbMix;
    private RadioButton           rbMp4;
    private ImageView             ivClose;
    /**
     * Set to null by realClose, so a panel that has already closed reports no further choices.
     */
    private OnRecordChooseListener mOnRecordChooseListener;

    /**
     * The order matters: views must be found before initView touches them, and initView's setType
     * runs before initListener so that checking the initial radio button does not fire a check
     * listener and report or dismiss.
     */
    public PersonalRecordLayout(BaseActivity baseActivity, int type) {
        mBaseActivity = baseActivity;
        mBaseActivity.addBackInterpolator(backInterpolator);
        // Inflating against the content view with attachToRoot false gives the root layout params
        // from that parent; ViewUtil.addView attaches it on the next line.
        contentView = LayoutInflater.from(baseActivity)
                .inflate(R.layout.personnal_record_layout, (ViewGroup) baseActivity.getContentView(), false);
        ViewUtil.addView(contentView, (ViewGroup) baseActivity.getContentView());
        findView();
        initView(baseActivity, type);
        initListener();
    }


    public View getContentView() {
        return contentView;
    }

    public void show() {
        doAnim(true);
    }

    /**
     * With true the view is removed at once; with false the closing animation runs first and
     * realClose follows when it ends.
     */
    public void dismiss(boolean justDismiss) {
        if (justDismiss) {
            realClose();
        } else {
            doAnim(false);
        }
    }

    private void findView() {
        rlContent = contentView.findViewById(R.id.rl_content);
        ivClose = contentView.findViewById(R.id.iv_close);
        rlClose = contentView.findViewById(R.id.rl_close);
        rlMix = contentView.findViewById(R.id.rl_record_mix);
        rlMp4 = contentView.findViewById(R.id.rl_record_mp4);
        rbClose = contentView.findViewById(R.id.rb_close);
        rbMix = contentView.findViewById(R.id.rb_mix);
        rbMp4 = contentView.findViewById(R.id.rb_mp4);
    }


    private void initView(Activity activity, int type) {
        // For example, a total screen height of 2000 px gives maxHeight = (int) (2000 * 0.95f) =
        // 1900.
        maxHeight = (int) (ScreenUtil.getScreenTotalHeight(activity) * 0.95f);
        setType(type);
        // The mixed and MP4 rows appear only when ScreenRecordManager reports the matching
        // permission; the no-recording row is always shown.
        rlMix.setVisibility(ScreenRecordManager.getInstance().isHasCwpPermission() ? View.VISIBLE : View.GONE);
        rlMp4.setVisibility(ScreenRecordManager.getInstance().isHasMp4Permission() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        // A row tap only calls setType, which checks that row's radio button. CompoundButton
        // notifies its listener only when the checked state actually changes, so the radio
        // listener below reports the type and dismisses. Tapping the row that is already selected
        // changes nothing and leaves the panel open.
        rlClose.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                setType(0);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // This listener also fires with isChecked false when setType unchecks this button for
        // another choice. Only the true case reports and closes, but the click is tracked in both
        // cases.
        rbClose.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setType(0);
                chooseType();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        rlMix.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                setType(1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rbMix.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setType(1);
                chooseType();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        rlMp4.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                setType(2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rbMp4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setType(2);
                chooseType();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        ivClose.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismiss(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Taps that reach the root view, outside children that take the click, close the panel
        // with animation.
        contentView.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismiss(false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Stores the type and checks exactly one radio button for 0, 1 or 2. Any other value is still
     * stored but leaves the radio buttons as they were.
     */
    private void setType(int type) {
        this.type = type;
        switch (type) {
            case 1:
                rbClose.setChecked(false);
                rbMix.setChecked(true);
                rbMp4.setChecked(false);
                break;
            case 2:
                rbClose.setChecked(false);
                rbMix.setChecked(false);
                rbMp4.setChecked(true);
                break;
            case 0:
                rbClose.setChecked(true);
                rbMix.setChecked(false);
                rbMp4.setChecked(false);
                break;
        }
    }

    /**
     * The listener is called before dismiss because realClose clears it. It receives the type that
     * setType just stored.
     */
    private void chooseType() {
        if (mOnRecordChooseListener != null) {
            mOnRecordChooseListener.onType(type);
        }
        dismiss(false);
    }

    /**
     * Back presses routed here by the activity start the animated close. The handler is registered
     * in the constructor and removed in realClose.
     */
    private Interpolator backInterpolator = () -> {
        dismiss(false);
        return true;
    };

    /**
     * 开启动画
     *
     * @param openOrClose 开启还是关闭
     */
    private void doAnim(final boolean openOrClose) {
        Log.d(TAG, "doAnim: openOrClose: " + openOrClose);
        // A request made during an animation is ignored. For example, tapping close during the 180
        // ms opening leaves the panel open.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }
        // Opening animates the fraction from 0 to 1 and closing from 1 to 0; setHeight scales
        // maxHeight by it.
        mValueAnimator = ValueAnimator.ofFloat(openOrClose ? 0.0f : 1.0f, openOrClose ? 1.0f : 0.0f);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(SHOW_HIDE_TIME);
        mValueAnimator.addUpdateListener(animation -> {
            float period = (float) animation.getAnimatedValue();
            setHeight(period);
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d(TAG, "onAnimationEnd: openOrClose: " + openOrClose);
                // Only the closing animation detaches the view; opening just leaves it at full
                // height.
                if (!openOrClose) {
                    realClose();
                }
            }
        });
        mValueAnimator.start();
    }

    private void setHeight(float period) {
        Log.d(TAG, "setHeight: period: " + period);
        // With maxHeight 1900, a period of 0.5 gives a height of 950 px, and 0 collapses the panel
        // completely.
        int lastHeight = (int) (maxHeight * period);
        ViewGroup.LayoutParams lp = rlContent.getLayoutParams();
        lp.height = lastHeight;
        rlContent.setLayoutParams(lp);
    }

    /**
     * 真正执行关闭
     */
    private void realClose() {
        Log.d(TAG, "realClose: ");
        // This stops an animation still in progress when dismiss(true) closes the panel directly.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        if (mBaseActivity != null) {
            ViewUtil.removeFromParent(contentView);
            mBaseActivity.removeBackInterpolator(backInterpolator);
        }
        clearOnRecordChooseListener();
    }

    public void setRecordChooseListener(OnRecordChooseListener recordChooseListener) {
        mOnRecordChooseListener = recordChooseListener;
    }

    public void clearOnRecordChooseListener() {
        mOnRecordChooseListener = null;
    }

    /**
     * onType receives the stored type: 0, 1 or 2 from the radio buttons.
     */
    public interface OnRecordChooseListener {
        void onType(int type);
    }
}
