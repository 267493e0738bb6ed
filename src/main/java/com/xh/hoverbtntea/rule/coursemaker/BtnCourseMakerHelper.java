/*
 * Sets up course-making mode: creates five buttons (explain, quick, quick write, quick choice and
 * file), adds them to the layout in that order and ties them together with three rules. The first
 * mutex rule watches all five and disables the first four while any of the five is doing. The
 * second mutex rule watches the first four and disables the file button while any of them is
 * doing. The close rule lets a button force-close whichever listed button is doing. The overrides
 * for enabling, reset and clear forward to these rules, and the other base hooks keep their no-op
 * defaults.
 */
package com.xh.hoverbtntea.rule.coursemaker;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.view.btn.ExplainBtnView;
import com.xh.hoverbtntea.view.btn.FileBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;

/**
 * @Description: 课件制作模式下的规则管理
 */
public class BtnCourseMakerHelper extends BaseBtnLayoutHelper {

    private static final String TAG = "BtnCourseMakerHelper";

    private final BtnCourseMakerMutexRule btnCourseMakerMutexRule;
    private final BtnCourseMakerMutexRule2 btnCourseMakerMutexRule2;
    private final BtnCourseMakerCloseRule btnCourseMakerCloseRule;


    public BtnCourseMakerHelper(Context context, BtnLayout btnLayout) {

        super(context, btnLayout);
        ExplainBtnView explainBtnView = new ExplainBtnView(context);
        btnLayout.addView(explainBtnView);

        QuickBtnView quickBtnView = new QuickBtnView(context);
        btnLayout.addView(quickBtnView);

        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        btnLayout.addView(quickWriteBtnView);

        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        btnLayout.addView(quickChoiceBtnView);

        FileBtnView fileBtnView = new FileBtnView(context);
        btnLayout.addView(fileBtnView);

        // All five are ordinary members and the first four are also main members. In refreshStatus
        // the main pass runs last, so for those four it overrides the ordinary pass, while the
        // file button only gets the global enable flag.
        btnCourseMakerMutexRule = new BtnCourseMakerMutexRule();
        btnCourseMakerMutexRule.addMutexView(explainBtnView);
        btnCourseMakerMutexRule.addMutexView(quickBtnView);
        btnCourseMakerMutexRule.addMutexView(quickWriteBtnView);
        btnCourseMakerMutexRule.addMutexView(quickChoiceBtnView);
        btnCourseMakerMutexRule.addMutexView(fileBtnView);
        btnCourseMakerMutexRule.addMainMutexView(explainBtnView);
        btnCourseMakerMutexRule.addMainMutexView(quickBtnView);
        btnCourseMakerMutexRule.addMainMutexView(quickWriteBtnView);
        btnCourseMakerMutexRule.addMainMutexView(quickChoiceBtnView);

        // Here only the file button is a main member, so it is disabled while any of the four
        // other buttons is doing.
        btnCourseMakerMutexRule2 = new BtnCourseMakerMutexRule2();
        btnCourseMakerMutexRule2.addMutexView(explainBtnView);
        btnCourseMakerMutexRule2.addMutexView(quickBtnView);
        btnCourseMakerMutexRule2.addMutexView(quickWriteBtnView);
        btnCourseMakerMutexRule2.addMutexView(quickChoiceBtnView);
        btnCourseMakerMutexRule2.addMainMutexView(fileBtnView);

        // Covers all five buttons, so forcing the doing button closed works across every button in
        // this mode.
        btnCourseMakerCloseRule = new BtnCourseMakerCloseRule();
        btnCourseMakerCloseRule.addMutexView(explainBtnView);
        btnCourseMakerCloseRule.addMutexView(quickBtnView);
        btnCourseMakerCloseRule.addMutexView(quickWriteBtnView);
        btnCourseMakerCloseRule.addMutexView(quickChoiceBtnView);
        btnCourseMakerCloseRule.addMutexView(fileBtnView);
    }

    @Override
    public void setAllBtnEnable(boolean isAllBtnEnable) {
        super.setAllBtnEnable(isAllBtnEnable);
        if(btnCourseMakerMutexRule != null){
            btnCourseMakerMutexRule.setAllEnable(isAllBtnEnable);
        }

        if(btnCourseMakerMutexRule2 != null){
            btnCourseMakerMutexRule2.setAllEnable(isAllBtnEnable);
        }
    }

    @Override
    public void setRestAllBtn() {
        super.setRestAllBtn();
        if (btnCourseMakerMutexRule != null) {
            btnCourseMakerMutexRule.resetAllBtn();
        }

        if(btnCourseMakerMutexRule2 != null){
            btnCourseMakerMutexRule2.resetAllBtn();
        }
    }

    @Override
    public void clearAll(){
        if(btnCourseMakerMutexRule != null){
            btnCourseMakerMutexRule.clear();
        }

        if(btnCourseMakerMutexRule2 != null){
            btnCourseMakerMutexRule2.clear();
        }

        if(btnCourseMakerCloseRule != null){
            btnCourseMakerCloseRule.clear();
        }
    }
}
