/*
 * Draws a row of square page-indicator dots in a LinearLayout and marks one as selected. setNumber
 * rebuilds the dots, spacing all but the last with a right margin, and then reapplies the stored
 * index. As a result, an index set before the dots exist takes effect once setNumber runs.
 */
package com.xh.survey.ui.assist;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.view.R;

import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;

public class TemplateIndexAssist {

    private LinearLayout llVpIndex;
    private int index;

    public TemplateIndexAssist(LinearLayout llVpIndex) {
        this.llVpIndex = llVpIndex;
    }

    public void setNumber(int number) {
        llVpIndex.removeAllViews();
        int width = (int)llVpIndex.getContext().getResources().getDimension(R.dimen.dp_14);
        int rightMargin = (int)llVpIndex.getContext().getResources().getDimension(R.dimen.dp_18);

        for (int i = 0; i < number; i++) {
            CheckImageView checkImageView = genCheckBtn(llVpIndex.getContext());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);

            if (i != number - 1) {
                lp.rightMargin = rightMargin;
            }

            llVpIndex.addView(checkImageView, lp);
        }

        setIndex(index);
    }

    /**
     * The index is stored even when it is out of range, so a later setNumber can apply it; an
     * out-of-range value leaves every dot as it is. For example, index 2 with four dots checks the
     * third dot and unchecks the other three.
     */
    public void setIndex(int index) {
        this.index = index;

        if (index < 0 || index >= llVpIndex.getChildCount()) {
            return;
        }

        int indexNum = llVpIndex.getChildCount();

        for (int i = 0; i < indexNum; i++) {
            View view = ViewUtil.getViewByIndex(llVpIndex, i);
            if (!(view instanceof CheckImageView)) {
                continue;
            }

            if (i == index) {
                ((CheckImageView)view).setCheck(true);
            } else {
                ((CheckImageView)view).setCheck(false);
            }
        }
    }

    private CheckImageView genCheckBtn(Context context) {
        CheckImageView checkImageView = new CheckImageView(context);

        checkImageView.setImageRes(com.xh.ztkt.R.drawable.teasurvey_vp_index_checked,
                com.xh.ztkt.R.drawable.teasurvey_vp_index_unchecked);

        return  checkImageView;
    }
}
