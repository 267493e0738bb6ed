/*
 * Builds a row of page indicator dots and checks the dot at the current index. setNumber rebuilds
 * the row, reusing dot views by position, and then re-applies the stored index through setIndex,
 * so the two calls may come in either order.
 */
package com.xh.surveytea.ui.assist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.xh.common.base.AppManager;
import com.xh.surveytea.R;

import frame.utils.ListUtil;
import frame.view.check.CheckImageView;

import java.util.ArrayList;
import java.util.List;

public class TemplateIndexAssist {

    /**
     * Replaced by setNumber, so its size always equals the number of dots in the container after a
     * rebuild.
     */
    private List<CheckImageView> mCheckImageViewList;

    private LinearLayout llIndicator;
    private int index;
    private int number;

    public TemplateIndexAssist(LinearLayout llIndicator) {
        this.llIndicator = llIndicator;
    }

    /**
     * Dots beyond the new count drop out of the cache; new ones are created for positions not
     * cached. The context comes from the current activity, so a current activity is needed.
     */
    public void setNumber(int number) {
        this.number = number;
        llIndicator.removeAllViews();
        List<CheckImageView> tempList = new ArrayList<>();
        Context context = AppManager.getAppManager().currentActivity();
        int width = (int) (context.getResources().getDimension(R.dimen.dp_10));
        int margin = (int) (context.getResources().getDimension(R.dimen.dp_6));
        for (int i = 0; i < number; i++) {
            CheckImageView checkImageView = ListUtil.getListObject(mCheckImageViewList,i);
            if (checkImageView == null){
                checkImageView = genIndicatorView(context);
            }

            tempList.add(checkImageView);

            // The same dp_10 value is used for width and height, giving square dots.
            ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(width,width);

            llIndicator.addView(checkImageView, lp);
            // Margins are set on the params the container holds after addView; each dot gets
            // margin on both sides, so adjacent dots sit two margins apart.
            ViewGroup.MarginLayoutParams cIvLp = (ViewGroup.MarginLayoutParams)checkImageView.getLayoutParams();
            cIvLp.leftMargin = margin;
            cIvLp.rightMargin = margin;
            checkImageView.setLayoutParams(cIvLp);
        }
        mCheckImageViewList = tempList;
        setIndex(index);
    }

    /**
     * Checks only the dot whose position equals index, e.g. 3 dots with index 1 checks the middle
     * one; an index outside the range leaves every dot unchecked.
     */
    public void setIndex(int index) {
        this.index = index;
        if (mCheckImageViewList != null){
            for (int i = 0; i < mCheckImageViewList.size(); i++) {
                CheckImageView checkImageView = ListUtil.getListObject(mCheckImageViewList,i);
                if (checkImageView != null){
                    checkImageView.setCheck(i == index);
                }
            }
        }
    }

    private CheckImageView genIndicatorView(Context context) {
        CheckImageView checkImageView = new CheckImageView(context);
        checkImageView.setImageRes(R.drawable.teasurvey_icon_indicator_checked,R.drawable.teasurvey_icon_indicator_normal);
        return checkImageView;
    }

}
