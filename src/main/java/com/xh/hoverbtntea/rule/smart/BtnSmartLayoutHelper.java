/*
 * Builds nine buttons, adds them to the given BtnLayout and wires the same instances into several
 * rule objects that control show slots, mutual exclusion, enablement and in-progress lookup. The
 * overridden state setters each push one boolean into a single show rule: slot 1 for class in
 * progress, slot 3 for show-body, slot 4 for sync and slot 5 negated for student-list status. All
 * rules are created only in the constructor, so the setters depend on construction having
 * completed. clearAll removes the listeners that the enable and class-status rules registered on
 * shared helpers and empties the mutex group.
 */
package com.xh.hoverbtntea.rule.smart;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.ScreenRecordingBtnView;
import com.xh.hoverbtntea.view.btn.SeatsTableBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

/**
 * 总的规则：
 * 根据上课状态，判断是否上课。
 * 根据放课堂的显示模式结果显示。
 */
public class BtnSmartLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnSmartLayoutHelper";
    //同时只有一个工具被打开了
    private BtnSmartMutexRule mBtnMutexHelper;
    //是否需要再上课的显示规则中处理显示情况
    private BtnSmartShowRule mBtnSmartClassRule;
    /**
     * Slot 3 rule covering every button except screen recording.
     */
    private BtnSmartShowRule mBtnSmartMixShowRule;
    //是否同步
    private BtnSmartShowRule mBtnSmartSyncRule;
    //是否展示学生上台
    private BtnSmartShowRule mBtnSmartCloudRule;
    //讲解开关打开时禁用按钮
    private BtnSmartEnableRule mBtnSmartEnableRule;
    //获取当前工具
    private BtnSmartDoingRule mBtnSmartDoingRule;

    /**
     * Covers the survey, quick, quick-write and seats-table buttons.
     */
    private BtnSmartAnswerModeRule mBtnSmartAnswerModeRule;

    /**
     * Keeps the survey button's class-up flag current and triggers a popup refresh when that flag
     * changes.
     */
    private ClassStatusSmartRule mClassStatusRule;

    public BtnSmartLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);

        // Each view is created once and added to btnLayout, and the rules below hold these same
        // instances, so a rule's change shows on the button in the layout.
        PrepareBtnView prepareBtnView = new PrepareBtnView(context);
        btnLayout.addView(prepareBtnView);
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        btnLayout.addView(blackBoardBtnView);
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        btnLayout.addView(studentListBtnView);
        SeatsTableBtnView seatsTableBtnView = new SeatsTableBtnView(context);
        btnLayout.addView(seatsTableBtnView);
        SurveyBtnView surveyBtnView = new SurveyBtnView(context);
        btnLayout.addView(surveyBtnView);
        QuickBtnView quickBtnView = new QuickBtnView(context);
        btnLayout.addView(quickBtnView);
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        btnLayout.addView(quickChoiceBtnView);
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        btnLayout.addView(quickWriteBtnView);
        ScreenRecordingBtnView screenRecordingBtnView = new ScreenRecordingBtnView(context);
        // Screen recording joins no rule, so none of the setters or the mutex logic here change
        // it.
        btnLayout.addView(screenRecordingBtnView);

        // Slot 1 holds only buttons that need a class in progress; prepare, blackboard and seats
        // table are not in it.
        mBtnSmartClassRule = new BtnSmartShowRule(1);
        mBtnSmartClassRule.addBtnView(studentListBtnView);
        mBtnSmartClassRule.addBtnView(surveyBtnView);
        mBtnSmartClassRule.addBtnView(quickBtnView);
        mBtnSmartClassRule.addBtnView(quickChoiceBtnView);
        mBtnSmartClassRule.addBtnView(quickWriteBtnView);

        mBtnSmartMixShowRule = new BtnSmartShowRule(3);
        mBtnSmartMixShowRule.addBtnView(prepareBtnView);
        mBtnSmartMixShowRule.addBtnView(blackBoardBtnView);
        mBtnSmartMixShowRule.addBtnView(seatsTableBtnView);
        mBtnSmartMixShowRule.addBtnView(studentListBtnView);
        mBtnSmartMixShowRule.addBtnView(surveyBtnView);
        mBtnSmartMixShowRule.addBtnView(quickBtnView);
        mBtnSmartMixShowRule.addBtnView(quickChoiceBtnView);
        mBtnSmartMixShowRule.addBtnView(quickWriteBtnView);

        mBtnSmartSyncRule = new BtnSmartShowRule(4);

        // Slot 5 is driven by setStudentListViewStatus. The answer-mode rule below writes its own
        // slot of the quick and quick-write buttons.
        mBtnSmartCloudRule = new BtnSmartShowRule(5);
        mBtnSmartCloudRule.addBtnView(quickBtnView);
        mBtnSmartCloudRule.addBtnView(quickWriteBtnView);

        // When one of these eight reports doing, the mutex rule disables the other seven. Screen
        // recording is outside the group, so it stays usable while a tool is open.
        mBtnMutexHelper = new BtnSmartMutexRule();
        mBtnMutexHelper.addMutexView(prepareBtnView);
        mBtnMutexHelper.addMutexView(studentListBtnView);
        mBtnMutexHelper.addMutexView(seatsTableBtnView);
        mBtnMutexHelper.addMutexView(blackBoardBtnView);
        mBtnMutexHelper.addMutexView(surveyBtnView);
        mBtnMutexHelper.addMutexView(quickBtnView);
        mBtnMutexHelper.addMutexView(quickChoiceBtnView);
        mBtnMutexHelper.addMutexView(quickWriteBtnView);

        // Prepare and screen recording are not in this group, so the explain switch never disables
        // them.
        mBtnSmartEnableRule = new BtnSmartEnableRule();
        mBtnSmartEnableRule.addBtnView(blackBoardBtnView);
        mBtnSmartEnableRule.addBtnView(studentListBtnView);
        mBtnSmartEnableRule.addBtnView(seatsTableBtnView);
        mBtnSmartEnableRule.addBtnView(surveyBtnView);
        mBtnSmartEnableRule.addBtnView(quickBtnView);
        mBtnSmartEnableRule.addBtnView(quickChoiceBtnView);
        mBtnSmartEnableRule.addBtnView(quickWriteBtnView);

        // getDoingBtnView checks only these five. A doing prepare, blackboard or seats-table
        // button is not reported there, even though the mutex rule reacts to it.
        mBtnSmartDoingRule = new BtnSmartDoingRule();
        mBtnSmartDoingRule.addCheckedView(studentListBtnView);
        mBtnSmartDoingRule.addCheckedView(surveyBtnView);
        mBtnSmartDoingRule.addCheckedView(quickBtnView);
        mBtnSmartDoingRule.addCheckedView(quickChoiceBtnView);
        mBtnSmartDoingRule.addCheckedView(quickWriteBtnView);

        // Slot 6, inverted: these views get false while answer mode is on.
        mBtnSmartAnswerModeRule = new BtnSmartAnswerModeRule(6);
        mBtnSmartAnswerModeRule.addBtnView(surveyBtnView);
        mBtnSmartAnswerModeRule.addBtnView(quickBtnView);
        mBtnSmartAnswerModeRule.addBtnView(quickWriteBtnView);
        mBtnSmartAnswerModeRule.addBtnView(surveyBtnView);
        mBtnSmartAnswerModeRule.addBtnView(seatsTableBtnView);

        // The rule applies the current class state in its own constructor, so this refresh
        // runnable can already run while this constructor is executing.
        mClassStatusRule = new ClassStatusSmartRule(surveyBtnView, () -> BtnPopupManager.getInstance().refreshBtn());
    }

    @Override
    public void setIsClassDoing(boolean isDoing) {
        mBtnSmartClassRule.setIsShow(isDoing);
    }

    @Override
    public void setIsSync(BtnLayout btnLayout, boolean isSync) {
        mBtnSmartSyncRule.setIsShow(isSync);
    }

    @Override
    public void setStudentListViewStatus(boolean isSync, boolean addQuickClass) {
        // A negated flag, so isSync true writes false into slot 5 of the quick and quick-write
        // buttons.
        mBtnSmartCloudRule.setIsShow(!isSync);
    }

    @Override
    public void setShowBody(boolean isShowBody) {
        // The base behaviour runs first, then slot 3 of the mixed-show buttons receives the same
        // flag.
        super.setShowBody(isShowBody);
        mBtnSmartMixShowRule.setIsShow(isShowBody);
    }

    @Override
    public void setAnswerMode(boolean isAnswerMode) {
        super.setAnswerMode(isAnswerMode);
        mBtnSmartAnswerModeRule.setIsShow(!isAnswerMode);
    }

    @Override
    public BaseBtnView getDoingBtnView() {
        // Returns null when none of the doing rule's five views is in progress.
        return mBtnSmartDoingRule.getDoingBtnView();
    }

    @Override
    public void clearAll() {
        // After clear, later status callbacks from the buttons do nothing, because refreshStatus
        // returns early on a null list; the listeners stay attached to the views.
        if (mBtnMutexHelper != null) {
            mBtnMutexHelper.clear();
        }
        // Both rules registered listeners on shared helpers in their constructors; these calls
        // remove them.
        mBtnSmartEnableRule.clearAll();
        mClassStatusRule.clearAll();
    }

}
