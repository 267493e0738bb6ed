/*
 * Renders one row per survey option into a container and animates opening a row's student list, so
 * that at most one row is open at a time. setSurveyBean stores the data and rebuilds the rows,
 * reusing row views cached by position, then updates the percent circle with the answered count
 * against the class total. Tapping a row's open control runs doAnim, which collapses whichever row
 * is checked while opening the tapped one, or collapses the tapped row if it was already checked.
 * The checked flag on each row is the shared state: getCheckedResultItem reads it and the
 * animator's start callback writes it.
 */
package com.xh.surveytea.ui.assist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.common.manager.RelationManager;
import com.xh.surveytea.R;
import com.xh.surveytea.data.bean.SurveyBean;
import com.xh.surveytea.ui.view.ResultItemView;

import frame.utils.ListUtil;
import frame.utils.ViewUtil;
import frame.view.PercentCircleView;

import java.util.ArrayList;
import java.util.List;

public class ResultItemAssist {

    /**
     * Duration in milliseconds shared by the collapse of the old row and the open or close of the
     * tapped row, which run on one animator.
     */
    private static final int ANIM_TIME = 200;

    /**
     * Row views indexed by option position; entries are only added, so views survive refreshes and
     * are re-added by later rebuilds.
     */
    private List<ResultItemView> mResultItemViewList;

    private LinearLayout llContent;
    private PercentCircleView percentCircleView;
    private Context mContext;

    /**
     * Kept so a new tap can see whether the previous animation is still running.
     */
    private ValueAnimator mValueAnimator;

    private SurveyBean surveyBean;

    /**
     * Margins read once from the dp_18 and dp_8 dimensions; LinearLayout margins do not collapse,
     * so the gap between two rows is their sum.
     */
    private int normalTopSpace;
    private int normalBotSpace;

    public ResultItemAssist(LinearLayout llContent,
                            PercentCircleView percentCircleView, Context context) {
        mResultItemViewList = new ArrayList<>();
        this.llContent = llContent;
        this.percentCircleView = percentCircleView;
        this.mContext = context;

        normalTopSpace = (int) context.getResources().getDimension(R.dimen.dp_18);
        normalBotSpace = (int) context.getResources().getDimension(R.dimen.dp_8);
    }

    public void setSurveyBean(SurveyBean surveyBean){
        this.surveyBean = surveyBean;
        refreshData();
    }

    public void clearAll() {
    }

    /**
     * Unchecks and collapses every row at once, without animation.
     */
    public void resetStatus(){
        int childCount = llContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = llContent.getChildAt(i);
            if(childAt instanceof ResultItemView){
                ResultItemView resultItemView = (ResultItemView) childAt;
                resultItemView.setChecked(false);
                resultItemView.setRvHeight(0);
            }
        }

    }

    /**
     * Removing all views first means rows are added again in option order on every call; with a
     * null bean the container stays empty and the circle keeps its last value.
     */
    private void refreshData() {
        llContent.removeAllViews();
        if (surveyBean != null){
            List<SurveyBean.Options> optionsList = surveyBean.getOptionsList();
            int allCount = surveyBean.getAllCount();
            if (optionsList != null){
                int size = optionsList.size();
                for (int i = 0; i < size; i++) {
                    ResultItemView resultItemView = genResultItemView(mContext, i, size);
                    SurveyBean.Options options = optionsList.get(i);
                    setItemData(resultItemView, options, allCount);
                    ViewUtil.addView(resultItemView,llContent);
                }
            }
            // Answered count over the class total from RelationManager, independent of the
            // per-option counts.
            percentCircleView.setPercentage(surveyBean.getAllCount(),RelationManager.getInstance().getStuTotalCount());
        }
    }

    /**
     * Returns the cached view for this position or creates and caches a new one, then resets its
     * size, margins and open listener so reused views match fresh ones.
     */
    private ResultItemView genResultItemView(Context context,int position, int size){
        ResultItemView resultItemView = ListUtil.getListObject(mResultItemViewList,position);
        if (resultItemView == null){
            resultItemView = new ResultItemView(context);
            mResultItemViewList.add(resultItemView);
        }

        // Full width, height taken from the row's base height; the student list height is changed
        // later through setRvHeight.
        LinearLayout.LayoutParams resultItemViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,resultItemView.getBaseHeight());
        resultItemViewLp.setMargins(0,normalTopSpace,0,normalBotSpace);

        resultItemView.setLayoutParams(resultItemViewLp);

        resultItemView.setOpenListener(resultItewView -> {
            doAnim(resultItewView);
        });

        return resultItemView;
    }

    private void setItemData(ResultItemView resultItemView,SurveyBean.Options options, int allCount) {
        resultItemView.setNameList(options.getStuNameList())
                .setNumber(options.getStuCount())
                .setTitle(options.getTitle());
    }

    /**
     * Interpolates heights with a 0..1 animator. Example: opening a row from 0 to a target of 400
     * while a checked row at 240 collapses, at value 0.25 the new row is 100 and the old row 180.
     */
    private void doAnim(ResultItemView resultItewView){
        // A tap while an animation is running is ignored, so two animators never drive the same
        // rows.
        if(mValueAnimator != null){
            if (mValueAnimator.isRunning()) {
                return;
            }
        }

        // 动画开始高度
        int lastHeight = 0;
        int nowStartHeight;
        int nowEndHeight;

        ResultItemView lastResultItewView = getCheckedResultItem();

        boolean open;
        // Tapping a row other than the checked one (or when none is checked) opens it; tapping the
        // checked row closes it.
        if (resultItewView != lastResultItewView){
            open = true;
        }else {
            open = false;
        }
        // When closing, lastResultItewView is the tapped row itself and lastHeight stays 0, so the
        // update listener first sets it to 0 and then overwrites it with the closing height.
        if (open && lastResultItewView != null) {
            lastHeight = lastResultItewView.getRvHeight();
        }
        if(open){
            nowStartHeight = resultItewView.getRvHeight();
            nowEndHeight = resultItewView.getTargetHeight();
        }else{
            nowStartHeight = resultItewView.getRvHeight();
            nowEndHeight = 0;
        }

        mValueAnimator = ValueAnimator.ofFloat(0f,1f);
        mValueAnimator.setDuration(ANIM_TIME);
        // Copied into an effectively final local because the lambda below cannot capture the
        // reassigned lastHeight.
        int finalLastHeight = lastHeight;
        mValueAnimator.addUpdateListener(valueAnimator -> {
            float currentValue = (float) valueAnimator.getAnimatedValue();

            // 设置上次打开item关闭——
            if(lastResultItewView != null){
                lastResultItewView.setRvHeight((int) (finalLastHeight + (0 - finalLastHeight) * currentValue));
            }
            // 设置本次打开或关闭item打开或关闭——
            int tempHeight = (int) (nowStartHeight + (nowEndHeight - nowStartHeight) * currentValue);
            resultItewView.setRvHeight(tempHeight);
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Checked flags change at start, so getCheckedResultItem already sees the new
                // state before the animation finishes.
                if(lastResultItewView != null){
                    lastResultItewView.setAnim(true);
                    lastResultItewView.setChecked(false);
                }
                resultItewView.setAnim(true);
                resultItewView.setChecked(open);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(lastResultItewView != null){
                    lastResultItewView.setAnim(false);
                }
                resultItewView.setAnim(false);
                // The target height is read again because it may have changed during the
                // animation; without this the open row would keep the stale height.
                if (open) {
                    int targetHeight = resultItewView.getTargetHeight();
                    if (targetHeight != nowEndHeight) {
                        // 如果当前展开的item内容变化，重新设置高度
                        resultItewView.setRvHeight(targetHeight);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if(lastResultItewView != null){
                    lastResultItewView.setAnim(false);
                }
                resultItewView.setAnim(false);
            }
        });
        mValueAnimator.start();
    }

    /**
     * Returns the first checked row among the container's children, or null when none is checked.
     */
    private ResultItemView getCheckedResultItem(){
        int childCount = llContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = llContent.getChildAt(i);
            if(childAt instanceof ResultItemView){
                ResultItemView resultItemView = (ResultItemView) childAt;
                if (resultItemView.isChecked()){
                    return resultItemView;
                }
            }

        }
        return null;
    }
}
