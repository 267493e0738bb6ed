/*
 * Reports which registered button view is currently in progress. getDoingBtnView scans the views
 * in insertion order and returns the first one whose isDoing is true, so the earlier-added view
 * wins when two report doing. It returns null when no view was ever added or none is doing.
 */
package com.xh.hoverbtntea.rule.smart;

import android.util.Log;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

public class BtnSmartDoingRule {
    private static final String TAG = "BtnSmartDoingRule";
    private List<BaseBtnView> viewList;

    public void addCheckedView(BaseBtnView btnView) {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(btnView);
    }

    public BaseBtnView getDoingBtnView() {
        if (viewList != null) {
            for (BaseBtnView btnView : viewList) {
                if (btnView.isDoing()) {
                    Log.d(TAG, "hasBtnDoing: btnView.describe: " + btnView.getDescribe() + " btnView: " + btnView);
                    return btnView;
                }
            }
        }
        return null;
    }
}
