package com.xh.question.ui.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.common.util.NetWorkCheckHelper;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.question.viewmodel.listener.OnNewMessageHelper;
import com.xh.view.R;

/**
 * <pre>
 * Description: 负责新版提示和数量展示的处理类
 * </pre>
 */

public class NewMessageAssist {

    // 显示出来时距离顶部的 距离
    private float minTopDistance;
    // 隐藏时距离顶部的 距离
    private float maxTopDistance;
    // 是否展示 new message
    private boolean isMessageShow;

    // 新消息叠加页面
    private LinearLayout llNewMessage;
    // 新消息数量
    private TextView tvMessageNum;

    private ValueAnimator mValueAnimator;

    private OnRefreshRequestListener onRefreshRequestListener;

    private OnNewMessageHelper.OnNewMessageListener mNewMessageListener = (type, newMessageNum) -> checkRefreshMessage(newMessageNum, true);

    public NewMessageAssist(Activity activity, LinearLayout llNewMessage, TextView tvMessageNum) {
        this.llNewMessage = llNewMessage;
        this.tvMessageNum = tvMessageNum;
        // minTopDistance is the top margin when shown and maxTopDistance when hidden. Alpha is
        // derived from where the margin lies between them.
        minTopDistance = activity.getResources().getDimension(R.dimen.dp_19);
        maxTopDistance = activity.getResources().getDimension(R.dimen.dp_70);
        initConfig();
        initListener();
    }

    /**
     * 初始化一些参数
     */
    private void initConfig() {
        //初始化头部测信息
        int newNoteCount = TeaQuestionViewModel.getInstance().getNewNoteCount();
        // The initial state is applied without animation.
        checkRefreshMessage(newNoteCount, false);
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        TeaQuestionViewModel.getInstance()
                .addOnNewMessageListener(mNewMessageListener);
        llNewMessage.setOnClickListener(view -> {
            // Acts only with a nonzero count and a network. The count is cleared after the refresh
            // is requested.
            if (TeaQuestionViewModel.getInstance().getNewNoteCount() != 0 && !NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                if (onRefreshRequestListener != null) {
                    onRefreshRequestListener.onRefreshRequest();
                }
                TeaQuestionViewModel.getInstance().clearNewNoteCount();
            }
        });

    }

    /**
     * 对新版提示显示的操作
     *
     * @param newMessageNum 未更新帖子的数量
     * @param isAnim        是否有动画效果
     */
    private void checkRefreshMessage(int newMessageNum, boolean isAnim) {
        if (newMessageNum == 0) {
            if (isAnim) {
                handleAnim(false);
            } else {
                tvMessageNum.setText(String.valueOf(newMessageNum));
                setMessageTop((int) maxTopDistance);
                llNewMessage.setAlpha(0f);
                llNewMessage.setVisibility(View.INVISIBLE);
            }
            isMessageShow = false;
        } else {
            // Made visible before animating so the slide-in can be seen.
            llNewMessage.setVisibility(View.VISIBLE);
            tvMessageNum.setText(String.valueOf(newMessageNum));
            if (isAnim) {
                handleAnim(true);
            } else {
                setMessageTop((int) minTopDistance);
                llNewMessage.setAlpha(1f);
            }
            isMessageShow = true;
        }
    }

    private void handleAnim(boolean isShow) {
        // Only a change of shown state animates; a new count while already shown just updates the
        // text. isMessageShow is set after this call, so here it still holds the old state.
        if (isShow != isMessageShow) {
            if (mValueAnimator != null && mValueAnimator.isRunning()) {
                mValueAnimator.removeAllListeners();
                mValueAnimator.cancel();
            }
            // 使用属性动画做向上和向下的动画效果
            mValueAnimator = ValueAnimator.ofFloat(llNewMessage.getTop(), isShow ? minTopDistance : maxTopDistance);
            mValueAnimator.setDuration(300);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                setMessageTop((int) value);
                // Alpha runs from 1 at minTopDistance to 0 at maxTopDistance; a value halfway
                // between them gives 0.5.
                llNewMessage.setAlpha(1f - (value - minTopDistance) / (maxTopDistance - minTopDistance));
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
    }

    /**
     * 设置距离顶部的距离
     *
     * @param top 距离顶部的距离
     */
    private void setMessageTop(int top) {
        // Assumes llNewMessage sits in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) llNewMessage.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
        llNewMessage.setLayoutParams(layoutParams);
    }

    /**
     * 资源释放
     */
    public void clearAll() {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        // The view model keeps this listener until it is removed here.
        TeaQuestionViewModel.getInstance()
                .removeOnNewMessageListener(mNewMessageListener);
    }

    /**
     * 设置刷新监听
     */
    public void setOnRefreshRequestListener(OnRefreshRequestListener onRefreshRequestListener){
        this.onRefreshRequestListener = onRefreshRequestListener;
    }

    /**
     * 清空刷新监听
     */
    public void clearOnRefreshRequestListener(){
        this.onRefreshRequestListener = null;
    }


    /**
     * 刷新监听模型
     */
    public interface OnRefreshRequestListener{
        void onRefreshRequest();
    }

}
