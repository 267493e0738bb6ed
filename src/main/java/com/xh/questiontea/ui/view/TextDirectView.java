/*
 * A compound view that inflates a text item with an up arrow and a down arrow, each of which can
 * be checked. All three constructors inflate and bind the children at once. The text and the
 * status flags are kept in fields so that refreshStatus can redraw from them. With the view
 * checked, exactly one arrow is checked; unchecked, none is.
 */
package com.xh.questiontea.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xh.questiontea.R;

import frame.view.alpha.AlphaRelativeLayout;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * 文本加向上、下箭头的界面
 */
public class TextDirectView extends AlphaRelativeLayout {

    private CheckTextView ctvText;
    private CheckImageView civUpDirect;
    private CheckImageView civDownDirect;

    private String text;
    private boolean isCheck;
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

    /**
     * The layout is inflated into this view itself. The views must be found before initView
     * applies the cached fields; at construction the text is null and isCheck is false, so
     * everything starts unchecked.
     */
    private void init() {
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
        ctvText.setText(text);
        refreshStatus();
    }

    /**
     * The text is stored in the field as well as pushed to the child view; the null check skips
     * the push when the child is not bound yet.
     */
    public void setText(String text) {
        this.text = text;
        if (ctvText != null) {
            ctvText.setText(text);
        }
    }

    /**
     * 设置控件的状态，点选或不点选，和是向上望下的选项
     * @param isCheck 是否点选
     * @param isChooseUp 是否选择向上箭头
     */
    public void setStatus(boolean isCheck, boolean isChooseUp) {
        this.isCheck = isCheck;
        this.isChooseUp = isChooseUp;
        refreshStatus();
    }

    /**
     * When isCheck is false, isChooseUp is ignored and all three are cleared. For example, (true,
     * false) checks the text and the down arrow only.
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
