/*
 * Keeps the three sort controls of the question list (time, post count, unclaimed) in step with
 * the sort and order stored in TeaQuestionViewModel. init reads both values from the singleton and
 * paints the controls. Each click that passes the network check and the quick-click guard
 * recomputes the choice through refreshUI, writes it back with setSelectDataStatus and asks the
 * registered listener to reload. refreshUI sets chooseType and isOrderUp together with the control
 * states.
 */
package com.xh.questiontea.ui.assist;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.questiontea.ui.view.TextDirectView;
import com.xh.questiontea.viewmodel.TeaQuestionViewModel;
import com.xh.statistics.StatisticsManager;

import frame.view.check.CheckTextView;

public class QuesOrderAssist {
    private int chooseType;//1：时间；2：帖数；3：待领帖；外部不能直接修改，依赖于setSelectDataStatus处理
    /**
     * Direction passed to the ViewModel's setOrder; the unclaimed filter always sets it to true.
     */
    private boolean isOrderUp;
    private TextDirectView twdvTime;
    private TextDirectView twdvNum;
    private CheckTextView twdvNoGet;
    private OnRefreshRequestListener onRefreshRequestListener;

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
                // Direction toggles only while time is already selected: time with false becomes
                // true, time with true becomes false, and any other type switches to time with
                // false.
                refreshUI(1, chooseType == 1 && !isOrderUp);
                setSelectDataStatus();
            }
            // The tracking call runs on every click, even when the network or quick-click check
            // blocks the sort change.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        twdvNum.setOnClickListener(v -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Opposite default to time: switching from another type starts at true, and
                // repeated clicks on post count toggle the direction.
                refreshUI(2, chooseType != 2 ? true : !isOrderUp);
                setSelectDataStatus();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        twdvNoGet.setOnClickListener(v -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                StatisticsManager.onStatisticsClick("老师_点击_问贴列表页面_未领贴");
                refreshUI(3, true);
                setSelectDataStatus();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void setSelectDataStatus() {
        // Order and sort are written before the listener fires so the reload reads the new values;
        // the local copy keeps a clear between the null check and the call from causing a null
        // dereference.
        TeaQuestionViewModel.getInstance().setOrder(isOrderUp);
        TeaQuestionViewModel.getInstance().setSort(chooseType);
        OnRefreshRequestListener listener = onRefreshRequestListener;
        if (listener != null) {
            listener.onRefreshRequest();
        }
    }

    private void refreshUI(int choiceType, boolean isOrderUp) {
        chooseType = choiceType;
        this.isOrderUp = isOrderUp;
        // A type other than 1, 2 or 3 still updates the fields but leaves every control unchanged.
        switch (choiceType) {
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
        }
    }

    public void setOnRefreshRequestListener(OnRefreshRequestListener onRefreshRequestListener) {
        this.onRefreshRequestListener = onRefreshRequestListener;
    }

    public void clearOnRefreshRequestListener() {
        onRefreshRequestListener = null;
    }

    public interface OnRefreshRequestListener {
        void onRefreshRequest();
    }
}
