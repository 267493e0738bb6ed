/*
 * A compound view shows a text label with an up arrow icon and a down arrow icon, whose checked
 * states follow two flags. Every constructor calls `init`, which inflates the layout into this
 * view, finds the three children and applies the stored text and state. `setStatus` stores both
 * flags and redraws. `setText` stores the text and pushes it to the label once the label exists.
 */
package com.xh.question.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xh.asctch.R;

import frame.view.alpha.AlphaRelativeLayout;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * 说明：文本加上、下的状态
 */
public class TextDirectView extends AlphaRelativeLayout {

    //文本框
    private CheckTextView ctvText;
    //向上的图标
    private CheckImageView civUpDirect;
    //向下的图标
    private CheckImageView civDownDirect;

    //文本显示
    private String text;

    //当前是否处于选中状态
    private boolean isCheck;
    //当前点击的上、下状态
    private boolean isChooseUp;

    public TextDirectView(Context context) {
        super(context);
        init();
    }

    public TextDirectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextDirectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing `this` as the root attaches the inflated children directly to this layout;
        // `findView` must run after this so the lookups succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.ques_tea_text_direct_layout, this);
        findView();
        initView();
    }

    private void findView() {
        ctvText = findViewById(R.id.ctv_text);
        civUpDirect = findViewById(R.id.civ_up_direct);
        civDownDirect = findViewById(R.id.civ_down_direct);
    }

    private void initView() {
        // At construction nothing has set the text field yet, so the label is given null and every
        // control starts unchecked.
        ctvText.setText(text);
        refreshStatus();
    }

    public void setText(String text) {
        this.text = text;
        // The guard lets the text be stored even before the label has been found, and `initView`
        // applies it later.
        if (ctvText != null) {
            ctvText.setText(text);
        }
    }

    /**
     * `isClicked` controls whether the whole view looks selected, and `isUp` chooses which arrow
     * is lit; `isUp` has no visible effect while `isClicked` is false.
     */
    public void setStatus(boolean isClicked, boolean isUp) {
        this.isCheck = isClicked;
        this.isChooseUp = isUp;
        refreshStatus();
    }

    /**
     * This gives three visible states: all unchecked; text plus up arrow checked; or text plus
     * down arrow checked. The two arrows are never checked at the same time.
     */
    private void refreshStatus() {
        if (isCheck) {
            ctvText.setCheck(true);
            if (isChooseUp) {
                civUpDirect.setCheck(true);
                civDownDirect.setCheck(false);
            } else {
                civUpDirect.setCheck(false);
                civDownDirect.setCheck(true);
            }
        } else {
            ctvText.setCheck(false);
            civUpDirect.setCheck(false);
            civDownDirect.setCheck(false);
        }
    }
}
