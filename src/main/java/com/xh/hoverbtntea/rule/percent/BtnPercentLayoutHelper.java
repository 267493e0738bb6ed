/*
 * Builds the teacher-side floating button bar for this mode. It creates ten button views, adds
 * each to the layout, and wires the same instances into several rule objects. Four show rules,
 * with indices 1 to 4, switch groups of buttons by writing their index into each view's show
 * array. Three mutex rules listen to button status changes and grey buttons out, and a close rule
 * force-closes an in-progress button before another changes state. The overridden setters only
 * flip show rules, and clearAll detaches the mutex rules.
 */
package com.xh.hoverbtntea.rule.percent;

import android.content.Context;

import com.xh.hoverbtntea.BtnLayout;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.view.btn.CropBtnView;
import com.xh.hoverbtntea.view.btn.ExplainBtnView;
import com.xh.hoverbtntea.view.btn.FileBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.QuickBtnView;
import com.xh.hoverbtntea.view.btn.QuickChoiceBtnView;
import com.xh.hoverbtntea.view.btn.QuickWriteBtnView;
import com.xh.hoverbtntea.view.btn.ReadingBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;

/**
 * 备课按钮，对备课教师端按钮的显示规则
 */
public class BtnPercentLayoutHelper extends BaseBtnLayoutHelper {
    private static final String TAG = "BtnPercentLayoutHelper";
    /**
     * 混合模式的显隐规则
     */
    private BtnPercentShowRule mBtnPercentMixShowRule;
    /**
     * 同步课的显隐规则
     */
    private BtnPercentShowRule mBtnPercentSyncShowRule;
    /**
     * 非同步课时备课和学生列表按钮的显隐规则
     */
    private BtnPercentShowRule mBtnPercentOldClassRule;
    /**
     * 云资源的显隐规则
     */
    private BtnPercentShowRule mBtnPercentCloudRule;
    /**
     * 按钮间的互斥规则：有按钮正在进行时，主互斥按钮置灰
     */
    private BtnPercentMutexRule mBtnMutexHelper;
    /**
     * 备课、学生列表、留言、问答之间的互斥规则
     */
    private final BtnPercentMutexRule2 mBtnMutexHelper2;
    /**
     * 带材料关闭或隐藏时，其他按钮均置灰
     */
    private final BtnPercentMutexRule3 mBtnMutexHelper3;
    /**
     * 按钮间的提前处理规则，提前强制关闭正在进行的按钮
     */
    private final BtnPercentCloseRule mBtnBeforeStatusHelper;

    /**
     * Every view made here is shared by the show, mutex and close rules below. A status change on
     * one view therefore reaches every rule it was registered with.
     */
    public BtnPercentLayoutHelper(Context context, BtnLayout btnLayout) {
        super(context, btnLayout);
        // 备课
        PrepareBtnView prepareBtnView = new PrepareBtnView(context);
        btnLayout.addView(prepareBtnView);
        // 打开学生的列表
        StudentListBtnView studentListBtnView = new StudentListBtnView(context);
        btnLayout.addView(studentListBtnView);
        // ："讲评"
        ExplainBtnView explainBtnView = new ExplainBtnView(context);
        btnLayout.addView(explainBtnView);
        //"快问快答";
        QuickBtnView quickBtnView = new QuickBtnView(context);
        btnLayout.addView(quickBtnView);
        // "作文";
        QuickWriteBtnView quickWriteBtnView = new QuickWriteBtnView(context);
        btnLayout.addView(quickWriteBtnView);
        // 选择题
        QuickChoiceBtnView quickChoiceBtnView = new QuickChoiceBtnView(context);
        btnLayout.addView(quickChoiceBtnView);
        ReadingBtnView readingBtnView = new ReadingBtnView(context);
        btnLayout.addView(readingBtnView);
        // 文件
        FileBtnView fileBtnView = new FileBtnView(context);
        btnLayout.addView(fileBtnView);
        //留言
        MessageBtnView messageBtnView = new MessageBtnView(context);
        btnLayout.addView(messageBtnView);
        //问答
        CropBtnView cropBtnView = new CropBtnView(context);
        btnLayout.addView(cropBtnView);


        /**
         * 混合模式时显示按钮
         */
        mBtnPercentMixShowRule = new BtnPercentShowRule(1);
        mBtnPercentMixShowRule.addBtnView(prepareBtnView);
        mBtnPercentMixShowRule.addBtnView(studentListBtnView);
        mBtnPercentMixShowRule.addBtnView(explainBtnView);
        mBtnPercentMixShowRule.addBtnView(quickBtnView);
        mBtnPercentMixShowRule.addBtnView(quickChoiceBtnView);
        mBtnPercentMixShowRule.addBtnView(quickWriteBtnView);
        mBtnPercentMixShowRule.addBtnView(readingBtnView);
        mBtnPercentMixShowRule.addBtnView(fileBtnView);
        mBtnPercentMixShowRule.addBtnView(messageBtnView);
        mBtnPercentMixShowRule.addBtnView(cropBtnView);

        /**
         * 同步课时显示按钮
         */
        mBtnPercentSyncShowRule = new BtnPercentShowRule(2);
        mBtnPercentSyncShowRule.addBtnView(explainBtnView);
        mBtnPercentSyncShowRule.addBtnView(quickBtnView);
        mBtnPercentSyncShowRule.addBtnView(quickChoiceBtnView);
        mBtnPercentSyncShowRule.addBtnView(quickWriteBtnView);
        mBtnPercentSyncShowRule.addBtnView(readingBtnView);
        mBtnPercentSyncShowRule.addBtnView(fileBtnView);
        mBtnPercentSyncShowRule.addBtnView(messageBtnView);
        mBtnPercentSyncShowRule.addBtnView(cropBtnView);

        /**
         * 非同步课时显示按钮
         */
        mBtnPercentOldClassRule = new BtnPercentShowRule(3);
        mBtnPercentOldClassRule.addBtnView(prepareBtnView);
        mBtnPercentOldClassRule.addBtnView(studentListBtnView);

        /**
         * 云资源显隐规则
         */
        mBtnPercentCloudRule = new BtnPercentShowRule(4);

        /**
         * 以下是按钮互斥的配置
         */
        mBtnMutexHelper = new BtnPercentMutexRule();
        mBtnMutexHelper.addMainMutexView(messageBtnView);
        mBtnMutexHelper.addMainMutexView(cropBtnView);
        mBtnMutexHelper.addMainMutexView(prepareBtnView);
        mBtnMutexHelper.addMainMutexView(studentListBtnView);
        mBtnMutexHelper.addMutexView(explainBtnView);
        mBtnMutexHelper.addMutexView(quickWriteBtnView);
        mBtnMutexHelper.addMutexView(readingBtnView);
        mBtnMutexHelper.addMutexView(quickBtnView);
        mBtnMutexHelper.addMutexView(quickChoiceBtnView);
        mBtnMutexHelper.addMutexView(fileBtnView);

        // When one of the four panel buttons changes status, only the first of them still in
        // progress stays enabled and the other three are greyed. If none is in progress, all four
        // are enabled.
        mBtnMutexHelper2 = new BtnPercentMutexRule2();
        mBtnMutexHelper2.addMutexView(prepareBtnView);
        mBtnMutexHelper2.addMutexView(studentListBtnView);
        mBtnMutexHelper2.addMutexView(messageBtnView);
        mBtnMutexHelper2.addMutexView(cropBtnView);

        // All ten views are registered. A CLOSE_WITH_MATERIAL or HIDE_WITH_MATERIAL status from
        // any one leaves only that view enabled.
        mBtnMutexHelper3 = new BtnPercentMutexRule3();
        mBtnMutexHelper3.addMutexView(prepareBtnView);
        mBtnMutexHelper3.addMutexView(studentListBtnView);
        mBtnMutexHelper3.addMutexView(explainBtnView);
        mBtnMutexHelper3.addMutexView(quickWriteBtnView);
        mBtnMutexHelper3.addMutexView(readingBtnView);
        mBtnMutexHelper3.addMutexView(quickBtnView);
        mBtnMutexHelper3.addMutexView(quickChoiceBtnView);
        mBtnMutexHelper3.addMutexView(fileBtnView);
        mBtnMutexHelper3.addMutexView(messageBtnView);
        mBtnMutexHelper3.addMutexView(cropBtnView);
        /**
         * 按钮状态提前处理器
         */
        mBtnBeforeStatusHelper = new BtnPercentCloseRule();
        mBtnBeforeStatusHelper.addMutexView(prepareBtnView);
        mBtnBeforeStatusHelper.addMutexView(studentListBtnView);
        mBtnBeforeStatusHelper.addMutexView(explainBtnView);
        mBtnBeforeStatusHelper.addMutexView(quickWriteBtnView);
        mBtnBeforeStatusHelper.addMutexView(readingBtnView);
        mBtnBeforeStatusHelper.addMutexView(quickBtnView);
        mBtnBeforeStatusHelper.addMutexView(quickChoiceBtnView);
        mBtnBeforeStatusHelper.addMutexView(fileBtnView);
        mBtnBeforeStatusHelper.addMutexView(messageBtnView);
        mBtnBeforeStatusHelper.addMutexView(cropBtnView);

    }



    /**
     * 同步课模式切换 是设置同步课状态还是设置备课状态
     * @param isSync
     */
    @Override
    public void setIsSync(BtnLayout promptLayout, boolean isSync) {
        // True shows the index 2 group but leaves the index 3 group as it was. False hides index 2
        // and shows index 3.
        if (isSync) {
            setShowSynViewList(promptLayout, true);
        } else {
            setNoSynViewList();
        }
    }

    /**
     * 隐藏同步课按钮，显示备课和学生列表按钮
     */
    public void setNoSynViewList() {
        mBtnPercentSyncShowRule.setIsShow(false);
        mBtnPercentOldClassRule.setIsShow(true);
    }

    /**
     * 同步课模式切换 设置同步课状态
     * @param isSync
     */
    public void setShowSynViewList(BtnLayout promptLayout, boolean isSync){
        // Only the index 2 group changes. With false this hides the activity buttons without
        // showing prepare and student list, unlike setNoSynViewList.
        mBtnPercentSyncShowRule.setIsShow(isSync);
    }

    /**
     * 备课和学生列表按钮的显隐与 isShow 相反
     * @param isShow
     */
    @Override
    public void setPrePareViewStatus(BtnLayout promptLayout, boolean isShow) {
        // The flag is inverted: isShow true hides prepare and student list, and false shows them.
        mBtnPercentOldClassRule.setIsShow(!isShow);
    }

    /**
     * @param isShow   学生列表
     * @param isSynTea
     */
    @Override
    public void setStudentListViewStatus(boolean isShow, boolean isSynTea) {
        // For a sync teacher the call changes nothing. Otherwise index 4 gets the inverse of
        // isShow.
        if (!isSynTea) {
            mBtnPercentCloudRule.setIsShow(!isShow);
        }
    }
    /**
     * 切换混合模式按钮的显隐
     */
    @Override
    public void setShowBody(boolean isShow) {
        // The base class handles its part first, then index 1 for all ten buttons follows isShow.
        super.setShowBody(isShow);
        mBtnPercentMixShowRule.setIsShow(isShow);
    }


    /**
     * 清空互斥规则绑定的View
     */
    @Override
    public void clearAll() {
        // Only the three mutex rules are cleared. The show rules and the close rule keep their
        // view lists and listeners.
        if (mBtnMutexHelper != null) {
            mBtnMutexHelper.clear();
        }
        if (mBtnMutexHelper2 != null) {
            mBtnMutexHelper2.clear();
        }
        if (mBtnMutexHelper3 != null) {
            mBtnMutexHelper3.clear();
        }
    }

}
