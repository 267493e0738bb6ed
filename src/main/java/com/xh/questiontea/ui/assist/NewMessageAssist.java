/*
 * Shows and hides a floating new-message badge whose position and opacity follow the pending note
 * count held by the shared TeaQuestionViewModel. The constructor places the badge at once from the
 * current count, then registers a listener so later count changes slide it between two top margins
 * over 300 ms. Tapping the badge with a non-zero count and a passing network check asks the owner
 * to refresh and clears the count. The owner should call clearAll on teardown to stop the animator
 * and unregister from the singleton.
 */
package com.xh.questiontea.ui.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.questiontea.R;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.questiontea.viewmodel.listener.OnNewMessageHelper;

public class NewMessageAssist {
    private LinearLayout llNewMessage;
    private TextView tvMessageNum;

    /**
     * Top margins in pixels for the shown (dp_19) and hidden (dp_70) positions; the animation and
     * the alpha formula both interpolate between these two values.
     */
    private float minTopDistance;
    private float maxTopDistance;

    /**
     * Last requested state, used by handleAnim to skip repeated show or hide requests.
     */
    private boolean isMessageShow;

    private ValueAnimator mValueAnimator;

    private OnRefreshRequestListener onRefreshRequestListener;

    public NewMessageAssist(Activity activity, LinearLayout llNewMessage, TextView tvMessageNum) {
        this.llNewMessage = llNewMessage;
        this.tvMessageNum = tvMessageNum;

        minTopDistance = activity.getResources().getDimension(R.dimen.dp_19);
        maxTopDistance = activity.getResources().getDimension(R.dimen.dp_70);

        initConfig();
        initListener();
    }

    private void initConfig() {
        checkRefreshMessage(TeaQuestionViewModel.getInstance().getNewNoteCount(), false);
    }

    private void initListener() {
        TeaQuestionViewModel.getInstance().addOnNewMessageListener(mNewMessageListener);
        llNewMessage.setOnClickListener(view -> {
            // The refresh and the clearing only happen with something pending and the network
            // check passing, but the click is tracked in every case.
            if (TeaQuestionViewModel.getInstance().getNewNoteCount() != 0
                    && !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                if (onRefreshRequestListener != null) {
                    onRefreshRequestListener.onRefreshRequest();
                }
                TeaQuestionViewModel.getInstance().clearNewNoteCount();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * Zero hides and non-zero shows. When showing, the view is made VISIBLE before animating so
     * the slide is seen. When hiding with animation, INVISIBLE is applied only at animation end.
     */
    private void checkRefreshMessage(int messageNum, boolean anim) {
        if (messageNum == 0) {
            if (anim) {
                handleAnim(false);
            } else {
                tvMessageNum.setText(String.valueOf(messageNum));
                setMessageTop((int) maxTopDistance);
                llNewMessage.setAlpha(0);
                llNewMessage.setVisibility(View.INVISIBLE);
            }
            isMessageShow = false;
        } else {
            llNewMessage.setVisibility(View.VISIBLE);
            tvMessageNum.setText(String.valueOf(messageNum));
            if (anim) {
                handleAnim(true);
            } else {
                setMessageTop((int) minTopDistance);
                llNewMessage.setAlpha(1);
            }
            isMessageShow = true;
        }
    }

    private void handleAnim(boolean isShow) {
        // A count going from 3 to 5 while shown lands here with isShow equal to isMessageShow, so
        // only the text changes and no animation restarts.
        if (isShow == isMessageShow) return;

        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise hide the badge just as a new show animation starts.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
        }

        // Starting from the current top lets an interrupted slide continue from where it stopped
        // instead of jumping.
        mValueAnimator = ValueAnimator.ofFloat(llNewMessage.getTop(), isShow ? minTopDistance : maxTopDistance);
        mValueAnimator.setDuration(300);
        mValueAnimator.addUpdateListener((ValueAnimator animation) -> {
            // Alpha is 1 at the minimum margin and 0 at the maximum; halfway between dp_19 and
            // dp_70 it is 0.5.
            float animatedValue = (float) animation.getAnimatedValue();
            setMessageTop((int) animatedValue);
            // 越接近最小距离越不透明
            llNewMessage.setAlpha(1 - (animatedValue - minTopDistance) / (maxTopDistance - minTopDistance));
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) {
                    llNewMessage.setVisibility(View.INVISIBLE);
                }
            }
        });
        mValueAnimator.start();
    }

    private void setMessageTop(int topDistance) {
        // The cast requires the badge's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llNewMessage.getLayoutParams();
        layoutParams.setMargins(0, topDistance, 0, 0);
        llNewMessage.setLayoutParams(layoutParams);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initListener registers it.
     */
    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener = (noteInfo, newNum) ->
            checkRefreshMessage(newNum, true);

    /**
     * Unregistering keeps the singleton view model from holding this instance after the screen is
     * gone.
     */
    public void clearAll() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        TeaQuestionViewModel.getInstance().removeOnNewMessageListener(mNewMessageListener);
    }

    public void setOnRefreshRequestListener(OnRefreshRequestListener onRefreshRequestListener) {
        this.onRefreshRequestListener = onRefreshRequestListener;
    }

    public void clearOnRefreshRequestListener() {
        this.onRefreshRequestListener = null;
    }

    public interface OnRefreshRequestListener {
        void onRefreshRequest();
    }
}
