/*
 * A popup lets the user pick one item count from five fixed options: 10, 15, 20, 25 or 50. The
 * constructor inflates the layout and sizes the window from dimension resources. `initView` links
 * each option's click to `chooseNums`, which highlights the choice through `setNum`, closes the
 * popup and then reports the number to the registered listener. Callers can also call `setNum`
 * directly to preselect a value before showing the popup.
 */
package com.xh.question.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.xh.view.R;

import frame.view.check.CheckTextView;

/**
 * 说明：答疑数量的popup
 */
public class QuesItemLimitPopup extends PopupWindow {

    private CheckTextView ctvLimit10;
    private CheckTextView ctvLimit15;
    private CheckTextView ctvLimit20;
    private CheckTextView ctvLimit25;
    private CheckTextView ctvLimit50;

    private OnLimitChangeListener onLimitChangeListener;

    public QuesItemLimitPopup(Context context) {
        // Sizes come from dimension resources, so the pixel size follows the screen density;
        // `getDimension` returns a float, which the cast truncates.
        int width = (int) context.getResources().getDimension(R.dimen.dp_180);
        int height = (int) context.getResources().getDimension(R.dimen.dp_208);

        setContentView(genLayoutView(context));
        setWidth(width);
        setHeight(height);
        setOutsideTouchable(true);
    }

    private View genLayoutView(Context context) {
        // The layout is inflated with no parent, so the root's XML layout params are not applied;
        // the window size comes only from `setWidth` and `setHeight` in the constructor.
        View layout = LayoutInflater.from(context).inflate(com.xh.asctch.R.layout.ques_tea_item_limit_layout, null);
        initView(layout);
        return layout;
    }

    private void initView(View view) {
        ctvLimit10 = view.findViewById(com.xh.asctch.R.id.ctv_limit_10);
        ctvLimit15 = view.findViewById(com.xh.asctch.R.id.ctv_limit_15);
        ctvLimit20 = view.findViewById(com.xh.asctch.R.id.ctv_limit_20);
        ctvLimit25 = view.findViewById(com.xh.asctch.R.id.ctv_limit_25);
        ctvLimit50 = view.findViewById(com.xh.asctch.R.id.ctv_limit_50);
        // Each option passes its own fixed number, and the listener later receives exactly that
        // value.
        ctvLimit10.setOnClickListener(v -> chooseNums(10));
        ctvLimit15.setOnClickListener(v -> chooseNums(15));
        ctvLimit20.setOnClickListener(v -> chooseNums(20));
        ctvLimit25.setOnClickListener(v -> chooseNums(25));
        ctvLimit50.setOnClickListener(v -> chooseNums(50));
    }

    /**
     * Every option is unchecked and made transparent first, so at most one option stays
     * highlighted. A value outside the five, such as 30, leaves all options unchecked.
     */
    public void setNum(int num) {
        ctvLimit10.setCheck(false);
        ctvLimit15.setCheck(false);
        ctvLimit20.setCheck(false);
        ctvLimit25.setCheck(false);
        ctvLimit50.setCheck(false);
        ctvLimit10.setBackgroundColor(Color.TRANSPARENT);
        ctvLimit15.setBackgroundColor(Color.TRANSPARENT);
        ctvLimit20.setBackgroundColor(Color.TRANSPARENT);
        ctvLimit25.setBackgroundColor(Color.TRANSPARENT);
        ctvLimit50.setBackgroundColor(Color.TRANSPARENT);
        // The matched option is checked and given the opaque light-grey background 0xfff8f8f8, in
        // ARGB form with full alpha.
        switch (num) {
            case 25:
                ctvLimit25.setCheck(true);
                ctvLimit25.setBackgroundColor(0xfff8f8f8);
                break;
            case 50:
                ctvLimit50.setCheck(true);
                ctvLimit50.setBackgroundColor(0xfff8f8f8);
                break;
            case 15:
                ctvLimit15.setCheck(true);
                ctvLimit15.setBackgroundColor(0xfff8f8f8);
                break;
            case 20:
                ctvLimit20.setCheck(true);
                ctvLimit20.setBackgroundColor(0xfff8f8f8);
                break;
            case 10:
                ctvLimit10.setCheck(true);
                ctvLimit10.setBackgroundColor(0xfff8f8f8);
                break;
        }
    }

    /**
     * The highlight is updated before the popup is dismissed, and the listener runs last. With no
     * listener set, a click only changes the highlight and closes the window.
     */
    private void chooseNums(int num) {
        setNum(num);
        dismiss();
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onLimitChange(num);
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the previous one.
     */
    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    /**
     * After this call, choices still update the highlight and close the popup, but no one is
     * notified.
     */
    public void clearOnLimitChangeListener() {
        this.onLimitChangeListener = null;
    }

    public interface OnLimitChangeListener {
        void onLimitChange(int limit);
    }
}
