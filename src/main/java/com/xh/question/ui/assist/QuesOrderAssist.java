/*
 * Manages a three-way sort bar (time, post count, unclaimed) whose selection and direction are
 * restored from TeaQuestionViewModel on construction. A click passes the network and quick-click
 * guards, updates the local type and direction through refreshUI, writes them back to the view
 * model, and then asks the registered listener to refetch. QuesListAssist supplies that listener
 * so a change of sort reloads the list.
 */
package com.xh.question.ui.assist;

import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.question.ui.view.TextDirectView;
import com.xh.question.viewmodel.TeaQuestionViewModel;
import com.xh.statistics.StatisticsManager;

import frame.view.check.CheckTextView;

/**
 * explain：问贴排序关联类
 */
public class QuesOrderAssist {

    private TextDirectView twdvTime;
    private TextDirectView twdvNum;
    private CheckTextView  twdvNoGet;

    /**
     * chooseType is 1 for time, 2 for post count and 3 for unclaimed; isOrderUp is the direction
     * flag passed to the views.
     */
    private int     chooseType;
    private boolean isOrderUp;

    public QuesOrderAssist(TextDirectView twdvTime, TextDirectView twdvNum, CheckTextView twdvNoGet) {
        this.twdvTime = twdvTime;
        this.twdvNum = twdvNum;
        this.twdvNoGet = twdvNoGet;
        init();
    }


    private void init() {
        chooseType = TeaQuestionViewModel.getInstance().getSort();
        isOrderUp = TeaQuestionViewModel.getInstance().isOrder();

        initView();
        initListener();
        refreshUI(chooseType, isOrderUp);
    }

    private void initView() {
        twdvTime.setText("时间");
        twdvNum.setText("帖数");
        twdvNoGet.setText("待领帖");
    }

    private void initListener() {
        twdvTime.setOnClickListener(v -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_时间排序");
                // Time toggles direction only when it is already selected: from another type or
                // with the flag on, it sets false; from time with the flag off, it sets true.
                refreshUI(1, chooseType == 1 && !isOrderUp);
                setSelectDataStatus();
            }
        });
        twdvNum.setOnClickListener(v -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Post count starts the other way round: from another type or with the flag off it
                // sets true, and from count with the flag on it sets false.
                refreshUI(2, chooseType != 2 || !isOrderUp);
                setSelectDataStatus();
            }
        });
        twdvNoGet.setOnClickListener(v -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_未领贴");
                // The unclaimed filter always sets the flag true, and repeated clicks re-send the
                // same state.
                refreshUI(3, true);
                setSelectDataStatus();
            }
        });
    }

    /**
     * The view model is updated before the listener fires, so a refetch that reads the sort from
     * the view model gets the new choice.
     */
    private void setSelectDataStatus() {
        TeaQuestionViewModel.getInstance().setOrder(isOrderUp);
        TeaQuestionViewModel.getInstance().setSort(chooseType);
        if (onRefreshRequestListener != null) {
            onRefreshRequestListener.onRefreshRequest();
        }
    }

    /**
     * Stores the type even if it is not 1 to 3; the default branch then leaves all three views
     * unchanged.
     */
    private void refreshUI(int type, boolean isOrderUp) {
        chooseType = type;
        this.isOrderUp = isOrderUp;
        switch (type) {
            case 1:
                twdvTime.setStatus(true, isOrderUp);
                twdvNum.setStatus(false, isOrderUp);
                twdvNoGet.setCheck(false);
                break;
            case 2:
                twdvTime.setStatus(false, isOrderUp);
                twdvNum.setStatus(true, isOrderUp);
                twdvNoGet.setCheck(false);
                break;
            case 3:
                twdvTime.setStatus(false, isOrderUp);
                twdvNum.setStatus(false, isOrderUp);
                twdvNoGet.setCheck(true);
                break;
            default:
                break;
        }
    }


    private OnRefreshRequestListener onRefreshRequestListener;

    public void setOnRefreshRequestListener(OnRefreshRequestListener onRefreshRequestListener) {
        this.onRefreshRequestListener = onRefreshRequestListener;
    }

    public void clearOnRefreshRequestListener() {
        this.onRefreshRequestListener = null;
    }

    public interface OnRefreshRequestListener {
        void onRefreshRequest();
    }
}
