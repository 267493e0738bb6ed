/*
 * A popup offering five fixed counts, 10, 15, 20, 25 and 50, as checkable text items. Tapping an
 * item makes it the only checked one, closes the popup, then hands the count to the registered
 * listener. Callers can also call setNum to preselect the count that is shown as checked. Every
 * tap is also passed to the analytics click tracker.
 */
package com.xh.questiontea.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.questiontea.R;

import frame.view.check.CheckTextView;

/**
 * 提问列表弹出的选择条数界面
 */
public class QuesItemLimitPopup extends PopupWindow {

    private OnLimitChangeListener onLimitChangeListener;

    private CheckTextView ctvLimit10;
    private CheckTextView ctvLimit15;
    private CheckTextView ctvLimit20;
    private CheckTextView ctvLimit25;
    private CheckTextView ctvLimit50;

    /**
     * The content view is set before the size, so all five items are bound once the constructor
     * returns and setNum can be called at once; the dimension values are cast to int, dropping any
     * fractional pixel.
     */
    public QuesItemLimitPopup(Context context) {
        super();
        int width = (int) context.getResources().getDimension(R.dimen.dp_180);
        int height = (int) context.getResources().getDimension(R.dimen.dp_208);

        // 加载布局
        setContentView(genLayoutView(context));
        // 设置弹框属性
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(true);
    }

    private View genLayoutView(Context context) {
        // The layout is inflated with no parent, so the popup's size comes from setWidth and
        // setHeight in the constructor.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ques_tea_item_limit_layout, null);
        initView(rootView);
        return rootView;
    }

    /**
     * Each item is bound to a fixed count; chooseNums runs before the analytics call, so the
     * listener is notified before the click is tracked.
     */
    private void initView(View rootView) {
        ctvLimit10 = rootView.findViewById(R.id.ctv_limit_10);
        ctvLimit15 = rootView.findViewById(R.id.ctv_limit_15);
        ctvLimit20 = rootView.findViewById(R.id.ctv_limit_20);
        ctvLimit25 = rootView.findViewById(R.id.ctv_limit_25);
        ctvLimit50 = rootView.findViewById(R.id.ctv_limit_50);
        ctvLimit10.setOnClickListener(view -> {
            chooseNums(10);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ctvLimit15.setOnClickListener(view -> {
            chooseNums(15);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ctvLimit20.setOnClickListener(view -> {
            chooseNums(20);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ctvLimit25.setOnClickListener(view -> {
            chooseNums(25);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ctvLimit50.setOnClickListener(view -> {
            chooseNums(50);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    /**
     * All five items are unchecked and made transparent (colour 0) first, so at most one stays
     * checked; for example, setNum(25) checks only the 25 item and gives it the light 0xfff8f8f8
     * background. A value outside the five, such as 30, leaves every item unchecked.
     */
    public void setNum(int num) {
        ctvLimit10.setCheck(false);
        ctvLimit15.setCheck(false);
        ctvLimit20.setCheck(false);
        ctvLimit25.setCheck(false);
        ctvLimit50.setCheck(false);
        ctvLimit10.setBackgroundColor(0);
        ctvLimit15.setBackgroundColor(0);
        ctvLimit20.setBackgroundColor(0);
        ctvLimit25.setBackgroundColor(0);
        ctvLimit50.setBackgroundColor(0);
        switch (num) {
            case 10:
                ctvLimit10.setCheck(true);
                ctvLimit10.setBackgroundColor(0xfff8f8f8);
                break;
            case 15:
                ctvLimit15.setCheck(true);
                ctvLimit15.setBackgroundColor(0xfff8f8f8);
                break;
            case 20:
                ctvLimit20.setCheck(true);
                ctvLimit20.setBackgroundColor(0xfff8f8f8);
                break;
            case 25:
                ctvLimit25.setCheck(true);
                ctvLimit25.setBackgroundColor(0xfff8f8f8);
                break;
            case 50:
                ctvLimit50.setCheck(true);
                ctvLimit50.setBackgroundColor(0xfff8f8f8);
                break;
        }
    }

    /**
     * The order is: update the checked item, close the popup, then notify. The listener is told
     * even when the chosen count equals the one already checked, and nothing is reported when no
     * listener is set.
     */
    private void chooseNums(int num) {
        setNum(num);
        dismiss();
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onLimitChange(num);
        }
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    /**
     * After this call, taps still update the checked item and close the popup, but no count is
     * reported.
     */
    public void clearOnLimitChangeListener() {
        this.onLimitChangeListener = null;
    }

    public interface OnLimitChangeListener {

        void onLimitChange(int limit);
    }
}
