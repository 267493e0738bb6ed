/*
 * Builds the online-class button panel. It creates ten button views, adds them to the layout, and
 * wires them into rule objects for visibility, mutual exclusion and enablement. Three show rules
 * each own one slot (1, 2, 3) of every button's show array. setIsClassDoing drives slot 1,
 * setIsSync drives slot 2 and setShowBody drives slot 3. Other rules listen to shared helpers, and
 * clearAll detaches those listeners.
 */
package com.xh.hoverbtntea.rule.online;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.view.btn.BlackBoardBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.ScreenRecordingBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;
import com.xh.hoverbtntea.view.btn.YindaBtnView;

public class BtnOnlineLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnOnlineLayoutHelper";

    private BtnOnlineShowRule mBtnOnlineClassRule;
    private BtnOnlineShowRule mBtnOnlineSyncRule;
    private BtnOnlineMutexRule mBtnMutexHelper;
    private BtnOnlineEnableRule mBtnOnlineEnableRule;
    private final LeavePermissionOnlineRule leavePermissionOnlineRule;
    private BtnOnlineShowRule mBtnOnlineMixShowRule;
    private ClassStatusOnlineRule mClassStatusOnlineRule;

    public BtnOnlineLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);

        // 准备
        PrepareBtnView prepareBtnView = new PrepareBtnView(context);
        btnLayout.addView(prepareBtnView);
        //黑板
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        btnLayout.addView(blackBoardBtnView);
        //学生名单
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        btnLayout.addView(studentListBtnView);
        SurveyBtnView surveyBtnView = new SurveyBtnView(context);
        btnLayout.addView(surveyBtnView);
        QuickBtnView quickBtnView = new QuickBtnView(context);
        btnLayout.addView(quickBtnView);
        YindaBtnView yindaBtnView = new YindaBtnView(context);
        btnLayout.addView(yindaBtnView);
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        btnLayout.addView(quickChoiceBtnView);
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        btnLayout.addView(quickWriteBtnView);

        //消息
        MessageBtnView messageBtnView = new MessageBtnView(context);
        btnLayout.addView(messageBtnView);
        // 录屏保存按钮
        ScreenRecordingBtnView recordBtnView = new ScreenRecordingBtnView(context);
        // The record button is added to the layout but to none of the rules below, so nothing here
        // hides, disables or excludes it.
        btnLayout.addView(recordBtnView);

        // 请假是否有权限
        leavePermissionOnlineRule = new LeavePermissionOnlineRule(messageBtnView);


        //上课才显示
        mBtnOnlineClassRule = new BtnOnlineShowRule(1);
        mBtnOnlineClassRule.addBtnView(studentListBtnView);

        //连麦互动工具
        mBtnOnlineSyncRule = new BtnOnlineShowRule(2);
        mBtnOnlineSyncRule.addBtnView(surveyBtnView);
        mBtnOnlineSyncRule.addBtnView(quickBtnView);
        mBtnOnlineSyncRule.addBtnView(yindaBtnView);
        mBtnOnlineSyncRule.addBtnView(quickChoiceBtnView);
        mBtnOnlineSyncRule.addBtnView(quickWriteBtnView);
        mBtnOnlineSyncRule.addBtnView(messageBtnView);
        //所有互动功能
        mBtnOnlineMixShowRule = new BtnOnlineShowRule(3);
        mBtnOnlineMixShowRule.addBtnView(prepareBtnView);
        mBtnOnlineMixShowRule.addBtnView(blackBoardBtnView);
        mBtnOnlineMixShowRule.addBtnView(studentListBtnView);
        mBtnOnlineMixShowRule.addBtnView(surveyBtnView);
        mBtnOnlineMixShowRule.addBtnView(quickBtnView);
        mBtnOnlineMixShowRule.addBtnView(yindaBtnView);
        mBtnOnlineMixShowRule.addBtnView(quickChoiceBtnView);
        mBtnOnlineMixShowRule.addBtnView(quickWriteBtnView);
        mBtnOnlineMixShowRule.addBtnView(messageBtnView);

        //互斥管理器
        mBtnMutexHelper = new BtnOnlineMutexRule();
        mBtnMutexHelper.addMutexView(prepareBtnView);
        mBtnMutexHelper.addMutexView(studentListBtnView);
        mBtnMutexHelper.addMutexView(blackBoardBtnView);
        mBtnMutexHelper.addMutexView(surveyBtnView);
        mBtnMutexHelper.addMutexView(quickBtnView);
        mBtnMutexHelper.addMutexView(yindaBtnView);
        mBtnMutexHelper.addMutexView(quickChoiceBtnView);
        mBtnMutexHelper.addMutexView(quickWriteBtnView);
        mBtnMutexHelper.addMutexView(messageBtnView);

        //连麦是否可用
        mBtnOnlineEnableRule = new BtnOnlineEnableRule();
        mBtnOnlineEnableRule.addBtnView(blackBoardBtnView);
        mBtnOnlineEnableRule.addBtnView(studentListBtnView);
        mBtnOnlineEnableRule.addBtnView(surveyBtnView);
        mBtnOnlineEnableRule.addBtnView(quickBtnView);
        mBtnOnlineEnableRule.addBtnView(yindaBtnView);
        mBtnOnlineEnableRule.addBtnView(quickChoiceBtnView);
        mBtnOnlineEnableRule.addBtnView(quickWriteBtnView);
        mBtnOnlineEnableRule.addBtnView(messageBtnView);
        // This reads the class state at once in its constructor and refreshes the popup whenever
        // the survey button's class-up value changes.
        mClassStatusOnlineRule = new ClassStatusOnlineRule(surveyBtnView, () -> BtnPopupManager.getInstance().refreshBtn());
    }

    /**
     * Only slot 1 is updated, which affects the student list.
     */
    @Override
    public void setIsClassDoing(boolean isDoing) {
        //处理按钮隐藏
        mBtnOnlineClassRule.setIsShow(isDoing);
    }

    @Override
    public void setIsSync(final BtnLayout btnLayout, boolean isSync) {
        //处理按钮隐藏
        mBtnOnlineSyncRule.setIsShow(isSync);
    }

    @Override
    public void setShowBody(boolean isShow) {
        // The base class handles the body first; then slot 3 is set on every interactive button.
        super.setShowBody(isShow);
        mBtnOnlineMixShowRule.setIsShow(isShow);
    }

    @Override
    public void clearAll() {
        if (mBtnMutexHelper != null) {
            mBtnMutexHelper.clear();
        }
        mBtnOnlineEnableRule.clearAll();
        leavePermissionOnlineRule.clear();
        mClassStatusOnlineRule.clearAll();
    }

}
