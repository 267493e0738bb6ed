/*
 * Builds one result row per survey option inside a given LinearLayout and animates which row is
 * expanded. setSurveyBean empties the container and refills it, reusing row views cached by
 * position so repeated refreshes do not create new rows. Each row's open listener runs doAnim,
 * which collapses the checked row and expands the tapped one, or collapses the tapped row if it
 * was already checked. The rows' own checked flags are the only record of which row is open. The
 * single animator field lets a tap start a new animation only when none is running.
 */
package com.xh.survey.ui.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.survey.data.bean.SurveyBean;
import com.xh.survey.ui.view.ResultItemView;
import com.xh.view.R;

import frame.utils.ListUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ResultItemAssist {

    /**
     * Duration in milliseconds of each expand or collapse animation.
     */
    private static final int ANIM_TIME = 200;
    /**
     * Factors applied to normalSpace for every row's top margin when a survey has two or three
     * options; any other count uses a factor of 1.
     */
    private static final float NUM_2_RATE = 1.5F;
    private static final float NUM_3_RATE = 1.25F;

    private  LinearLayout llContent;

    private SurveyBean surveyBean;
    /**
     * Base top margin in pixels, read once from the dp_16 dimension.
     */
    private int normalSpace;

    private ValueAnimator mValueAnimator;
    private Context mContext;
    /**
     * Row views indexed by position, kept across refreshes; the list only grows, so a survey with
     * fewer options leaves the extra views cached but not attached.
     */
    private List<ResultItemView> mResultItemViewList = new ArrayList<>();

    public ResultItemAssist(LinearLayout llContent, Context context) {
        this.llContent = llContent;
        this.mContext = context;
        this.normalSpace = (int)context.getResources().getDimension(R.dimen.dp_16);
    }

    public void setSurveyBean(SurveyBean surveyBean) {
        this.surveyBean = surveyBean;
        refreshData();
    }

    /**
     * Unchecks and collapses every row in the container at once, without animation, skipping
     * children that are not result rows.
     */
    public void resetStatus() {
        int childCount = llContent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = llContent.getChildAt(i);
            if (!(view instanceof ResultItemView)) {
                continue;
            }

            ResultItemView resultItemView = (ResultItemView)view;
            resultItemView.setChecked(false);
            resultItemView.setRvHeight(0);
        }
    }

    /**
     * Views are removed before the null checks, so a null bean or a null option list leaves the
     * container empty.
     */
    private void refreshData() {
        llContent.removeAllViews();
        if (surveyBean == null) {
            return;
        }

        Log.d("ResultLayout", "refreshData: surveyBean = " + surveyBean);

        List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();
        int allCount = surveyBean.getAllCount();

        if (optionsList == null) {
            return;
        }

        int optionNum = optionsList.size();

        for (int i = 0; i < optionNum; i++) {
            ResultItemView resultItemView = genResultItemView(mContext, i, optionNum);

            setItemData(resultItemView, optionsList.get(i), allCount);

            ViewUtil.addView(resultItemView, llContent);
        }
    }

    /**
     * Takes the cached view at this position or creates and caches a new one, then gives it new
     * layout params on every call. For example, three options give a top margin of (int)(1.25 *
     * normalSpace); with normalSpace at 16 px that is 20 px.
     */
    private ResultItemView genResultItemView(Context context, int position, int optionNum) {
        ResultItemView resultItemView = ListUtil.getListObject(mResultItemViewList, position);
        if (resultItemView == null) {
            resultItemView = new ResultItemView(context);
            mResultItemViewList.add(resultItemView);
        }

        float rate = 1;
        switch (optionNum) {
            case 2:
                rate = NUM_2_RATE;
                break;
            case 3:
                rate = NUM_3_RATE;
                break;
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int)context.getResources().getDimension(R.dimen.dp_64));

        lp.setMargins((int)context.getResources().getDimension(R.dimen.dp_31),
                (int)(rate * normalSpace),
                (int)context.getResources().getDimension(R.dimen.dp_36),
                0);
        resultItemView.setLayoutParams(lp);

        resultItemView.setOpenListener(item -> {
            doAnim(item);
        });

        return resultItemView;
    }

    /**
     * The bar fraction is this option's count over the survey total; 3 answers out of 12 give
     * 0.25.
     */
    private void setItemData(ResultItemView resultItemView, SurveyBean.Options options, int allCount) {
        resultItemView.setNameList(options.getStuNameList())
                .setNumber(options.getStuCount())
                .setProcessPercent(options.getStuCount() * 1.0f / allCount)
                .setTitle(options.getTitle());
    }

    /**
     * isOpen is true when the tapped row is not the checked one. In that case the checked row, if
     * any, shrinks from its current height to 0, and the tapped row grows to its target height.
     * When the tapped row is already checked, lastResultItem is that same row and is first set to
     * 0 on each frame. The following setRvHeight on the same row overrides that value, so the row
     * shrinks smoothly from its current height.
     */
    private void doAnim(ResultItemView nowResultItem) {

        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }

        ResultItemView lastResultItem = getCheckedResultItem();
        boolean isOpen = (nowResultItem != lastResultItem);

        int lastStartHeight = isOpen && lastResultItem != null ? lastResultItem.getRvHeight() : 0;
        int nowStartHeight = isOpen ? nowResultItem.getRvHeight() : nowResultItem.getRvHeight();
        int nowTargetHeight = isOpen ? nowResultItem.getTargetHeight() : 0;

        // Animates a single 0-to-1 fraction and derives both rows' heights from it, so they move
        // in step. For example, a start of 0, a target of 300 and a fraction of 0.5 give 150.
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setDuration(ANIM_TIME);

        mValueAnimator.addUpdateListener(animator -> {
            float value = (Float)animator.getAnimatedValue();

            if (lastResultItem != null) {
                int lastAnimHeight = (int)(lastStartHeight + (0 - lastStartHeight) * value);
                lastResultItem.setRvHeight(lastAnimHeight);
            }

            int nowAnimHeight = (int)(nowStartHeight + (nowTargetHeight - nowStartHeight) * value);
            nowResultItem.setRvHeight(nowAnimHeight);
        });

        int nowEndHeight = nowTargetHeight;
        // Checked state changes when the animation starts rather than when it ends, so
        // getCheckedResultItem reports the new open row from the first frame.
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (lastResultItem != null) {
                    lastResultItem.setAnim(true);
                    lastResultItem.setChecked(false);
                }

                nowResultItem.setAnim(true);
                nowResultItem.setChecked(isOpen);
            }

            // Target height is read again here; if it differs from the value captured at the
            // start, the row snaps to the current target.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (lastResultItem != null) {
                    lastResultItem.setAnim(false);
                }

                nowResultItem.setAnim(false);

                if (isOpen) {
                    int nowHeight = nowResultItem.getTargetHeight();
                    if (nowHeight != nowEndHeight) {
                        nowResultItem.setRvHeight(nowHeight);
                    }
                }

            }

            // Cancelling clears the anim flags but leaves both heights wherever the animation
            // stopped.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                if (lastResultItem != null) {
                    lastResultItem.setAnim(false);
                }

                nowResultItem.setAnim(false);
            }
        });

        mValueAnimator.start();

    }

    /**
     * Returns the first checked row in child order, or null when none is checked.
     */
    private ResultItemView getCheckedResultItem() {
        int childCount = llContent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = llContent.getChildAt(i);
            if (!(view instanceof ResultItemView)) {
                continue;
            }

            ResultItemView resultItemView = (ResultItemView) view;

            if (resultItemView.isChecked()) {
                return resultItemView;
            }

        }

        return null;
    }

    public void clearAll() {

    }
}
