/*
 * A rule editor that inflates six rule layouts into itself and lays its children out in rows that
 * wrap when the next child would pass the view's width. During each measure pass, onMeasure sorts
 * the children into visibility groups by their string tag and counts rows to get the height;
 * onLayout then places each child from the frame of the one before it. The show methods hide or
 * reveal those groups, and the three selector rows open a NarratorPop list whose choice is written
 * back unless it breaks the rules tying the time rule, and/or, and ≥/≤ together. getContent reads
 * the visible text back as one string, and setDataToRuleView fills the fields from stored rule
 * values.
 */
package com.xh.teasynplayer.weiget;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.LLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer_module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance handles clicks from the three selector rows and the IME actions of the three input
 * fields, so both listener interfaces are implemented here.
 */
public class NarratorRuleView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText mEtMin;
    private EditText mEtSeconds;
    private TextView mTvFactorDescribe;
    private View mRlFactorDescribe;
    private TextView tvProgress;//参数名称  签到率/上交率
    private TextView mTvFactorPercentage;
    private TextView mEtPercentage;
    private TextView mTvFactorOption;//选项
    /**
     * Measured width from the last onMeasure; onLayout wraps a child to a new row when it would
     * end past this value.
     */
    private int mWidth;
    /**
     * Frame of the previously placed child; onLayout starts each child at the previous right edge
     * and top, and all four are zeroed at the start of every pass.
     */
    private int mBeforeLeft = 0;
    private int mBeforeTop = 0;
    private int mBeforeRight = 0;
    private int mBeforeBottom = 0;
    /**
     * Tallest measured child height; it is only ever raised and never reset, so it holds the
     * maximum across all measure passes and serves as the row height.
     */
    private int mMaxRowHeight = 0;
    private static final int ROW_SPACE = 10;

    /**
     * These group lists are rebuilt from child tags on every onMeasure, so they are empty until
     * the first measure and the show methods change nothing before then.
     */
    private List<View> mTimeGroupViews = new ArrayList<View>();
    private List<View> mFactorProGroupViews = new ArrayList<View>();
    private List<View> mRuleGroupViews = new ArrayList<>();
    private List<View> mAskGroupViews = new ArrayList<>();
    private List<View> mAnswerGroupViews = new ArrayList<>();

    /**
     * Index 0 is the "and" text and index 1 the "or" text; setDataToRuleView and resetRuleView
     * rely on this order.
     */
    List<String> andRoList = new ArrayList<>();//或  与  字符串集合
    /**
     * Index 0 is the ≥ text and index 1 the ≤ text, matching handInType 1 and 2 in
     * setDataToRuleView.
     */
    List<String> equalList = new ArrayList<>();//等于 ≥,≤  字符串集合
    List<String> optionList = new ArrayList<>();//选项
    /**
     * Question id for which the default option was last set; -1 until the first showRuleText call
     * with options.
     */
    private int curType = -1;

    public NarratorRuleView(Context context) {
        this(context, null);
    }

    public NarratorRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NarratorRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        setOrientation(HORIZONTAL);//横向排序
        andRoList.clear();
        andRoList.add(getContext().getString(R.string.and));
        andRoList.add(getContext().getString(R.string.or));

        equalList.clear();
        equalList.add(getContext().getString(R.string.greater_than_equal));
        equalList.add(getContext().getString(R.string.less_than_equal));
        optionList.clear();

        // Inflation order becomes child order, which fixes both the reading order in getContent
        // and the left-to-right placement in onLayout.
        View inflate = View.inflate(getContext(), R.layout.time_rule, this);
        View factor_progress_rule_view = View.inflate(getContext(), R.layout.factor_progress_rule, this);
        View option_rule_view = View.inflate(getContext(), R.layout.option_rule, this);
        View.inflate(getContext(), R.layout.ask_rule, this);
        View.inflate(getContext(), R.layout.answer_rule, this);
        View.inflate(getContext(), R.layout.end_rule, this);

        mEtMin = (EditText) inflate.findViewById(R.id.et_min);
        mEtSeconds = (EditText) inflate.findViewById(R.id.et_seconds);
        // Each field gets its own watcher that holds that field, so the watcher can detach itself,
        // rewrite the text and reattach.
        mEtMin.addTextChangedListener(new TimeTextWatcher(mEtMin));
        mEtSeconds.addTextChangedListener(new TimeTextWatcher(mEtSeconds));

        mRlFactorDescribe = factor_progress_rule_view.findViewById(R.id.rl_factor_describe);
        mTvFactorDescribe = (TextView) factor_progress_rule_view.findViewById(R.id.tv_factor_describe);

        tvProgress = (TextView) factor_progress_rule_view.findViewById(R.id.tv_progress);
        mTvFactorPercentage = (TextView) factor_progress_rule_view.findViewById(R.id.tv_factor_percentage);
        mEtPercentage = (TextView) factor_progress_rule_view.findViewById(R.id.et_percentage);
        View rl_factor_percentage = factor_progress_rule_view.findViewById(R.id.rl_factor_percentage);

        View rl_factor_option = option_rule_view.findViewById(R.id.rl_factor_option);
        mTvFactorOption = (TextView) option_rule_view.findViewById(R.id.tv_factor_option);

        // Only these three rows react to clicks; each opens a popup through showDialog with its
        // own string list.
        mRlFactorDescribe.setOnClickListener(this);
        rl_factor_percentage.setOnClickListener(this);
        rl_factor_option.setOnClickListener(this);

        mEtMin.setOnEditorActionListener(this);
        mEtSeconds.setOnEditorActionListener(this);
        mEtPercentage.setOnEditorActionListener(this);
    }

    public TextView getEtMinView() {
        return mEtMin;
    }

    public TextView getEtSecondsView() {
        return mEtSeconds;
    }

    public TextView getTvFactorDescribeView() {
        return mTvFactorDescribe;
    }

    public View getRlFactorDescribeView() {
        return mRlFactorDescribe;
    }

    public TextView getFactorPercentageView() {
        return mTvFactorPercentage;
    }

    public TextView getPercentageView() {
        return mEtPercentage;
    }

    public TextView getFactorOptionView() {
        return mTvFactorOption;
    }


    //获取填写的规则文字
    public String getContent() {
        // Walks only direct children. An EditText counts as a TextView here; for a visible
        // RelativeLayout the text of its first child is used, which must be a TextView or the cast
        // throws. Other view types are skipped. Pieces are trimmed and joined with no separator,
        // so visible texts "2", " min " and "30" give "2min30".
        StringBuilder content = new StringBuilder();

        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);

            if (childAt instanceof TextView) {
                if (childAt.getVisibility() == View.VISIBLE) {
                    content.append(((TextView) childAt).getText().toString().trim());
                }
            } else if (childAt instanceof RelativeLayout) {
                if (childAt.getVisibility() == View.VISIBLE) {
                    content.append(((TextView) ((RelativeLayout) childAt).getChildAt(0)).getText().toString().trim());
                }
            }
        }
        return content.toString();
    }

    //还原规则
    public void resetRuleView() {
        mEtMin.setText("");
        mEtSeconds.setText("");

        // Resets the selectors to "and" and ≥; the option row falls back to an empty string when
        // no options were supplied. The empty time texts are ignored by the watcher.
        mTvFactorDescribe.setText(andRoList.get(0));

        mTvFactorPercentage.setText(equalList.get(0));
        mEtPercentage.setText("");
        mTvFactorOption.setText(optionList.size() > 0 ? optionList.get(0) : "");
    }

    //回填指定的规则数据
    public void setDataToRuleView(AsideRuleBean dataBean) {
        // The offset is in milliseconds and -1 means no time rule. For 125000, time is 125 s, so
        // min is 2 and sec is 5. The watcher on both fields caps any value above 59 at "59".
        int offset = dataBean.getOffset();
        if (offset != -1) {
            int time = offset / 1000;
            int min = time / 60;
            int sec = time % 60;
            mEtMin.setText(String.valueOf(min));
            mEtSeconds.setText(String.valueOf(sec));
        }

        if (dataBean.getHandInType() != -1) {
            int andOr = dataBean.getAndOr();
            int handInType = dataBean.getHandInType();

            // andOr 0 shows "or" and 1 shows "and"; any other value leaves the current text
            // unchanged.
            if (andOr == 0)
                mTvFactorDescribe.setText(andRoList.get(1));
            else if (andOr == 1)
                mTvFactorDescribe.setText(andRoList.get(0));

            if (handInType == 1)
                mTvFactorPercentage.setText(equalList.get(0));
            else if (handInType == 2)
                mTvFactorPercentage.setText(equalList.get(1));

            // The hand-in value is written as its decimal string.
            mEtPercentage.setText(String.valueOf(dataBean.getHandIn()));
        }

        // The option row is only overwritten when the bean carries a non-empty value.
        if (!TextUtils.isEmpty(dataBean.getMostContent())) {
            mTvFactorOption.setText(dataBean.getMostContent());
        }
    }

    //回填指定的规则数据
    public void setDataToRuleView(int offset, int handInType, int andOr, int handIn) {
        // Same offset, and/or and ≥/≤ mapping as the bean overload, but taken from raw ints; the
        // option row is left untouched.
        if (offset != -1) {
            int time = offset / 1000;
            int min = time / 60;
            int sec = time % 60;
            mEtMin.setText(String.valueOf(min));
            mEtSeconds.setText(String.valueOf(sec));
        }

        if (handInType != -1) {

            if (andOr == 0)
                mTvFactorDescribe.setText(andRoList.get(1));
            else if (andOr == 1)
                mTvFactorDescribe.setText(andRoList.get(0));

            if (handInType == 1)
                mTvFactorPercentage.setText(equalList.get(0));
            else if (handInType == 2)
                mTvFactorPercentage.setText(equalList.get(1));


            mEtPercentage.setText("" + handIn);
        }
    }

    //显示规则条目文字
    public void showRuleText(boolean showTime, boolean showFactor, boolean showOption, List<String> mVoteOptions, int id) {
        // A null or empty list keeps the previous options and curType.
        if (mVoteOptions != null && mVoteOptions.size() > 0) {
            optionList.clear();
            optionList.addAll(mVoteOptions);

            //相同题型下，不用再设置默认选项
            if (curType != id) {
                curType = id;
                mTvFactorOption.setText(mVoteOptions.get(0));
            }
        }

        // The factor rows take showTime as well, because the and/or row is only shown alongside a
        // time rule.
        showTimeRule(showTime);//时间规则
        showFactorProgress(showTime, showFactor);//参数达成度
        showOption(showOption);//选项
    }

    //显示规则条目文字  是否合并的
    public void showRuleText(boolean showTimeRule, boolean showFactor, boolean showAskRule, boolean showAnswerRule,boolean isSign) {
        // The option group is always hidden here, and the ask and answer groups are toggled as
        // well.
        showTimeRule(showTimeRule);//时间规则
        showFactorProgress(showTimeRule, showFactor);//参数达成度
        showOption(false);//选项
        showAskRule(showAskRule);
        showAnswerRule(showAnswerRule);

        if(tvProgress != null){
            // isSign picks the sign-in rate label; otherwise the hand-in rate label is shown.
            tvProgress.setText(isSign?"签到率":"上交率");
        }
    }


    //显示隐藏 时间规则
    public void showTimeRule(Boolean value) {
        // Acts only on views tagged "time_group" by the last onMeasure.
        for (int i = 0; i < mTimeGroupViews.size(); i++) {
            View groupView = mTimeGroupViews.get(i);
            if (value) {
                groupView.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.GONE);
            }
        }
    }

    //显示隐藏 提问规则
    public void showAskRule(Boolean value) {
        for (int i = 0; i < mAskGroupViews.size(); i++) {
            View groupView = mAskGroupViews.get(i);
            if (value) {
                groupView.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.GONE);
            }
        }
    }

    //显示隐藏 回复规则
    public void showAnswerRule(Boolean value) {
        for (int i = 0; i < mAnswerGroupViews.size(); i++) {
            View groupView = mAnswerGroupViews.get(i);
            if (value) {
                groupView.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.GONE);
            }
        }
    }

    //显示隐藏 参数达成度规则
    private void showFactorProgress(Boolean showTime, Boolean value) {
        // Toggles the "factor_group" views first, then adjusts the and/or row only when the factor
        // group is shown; when hidden, the and/or row keeps its current visibility.
        for (int i = 0; i < mFactorProGroupViews.size(); i++) {
            View groupView = mFactorProGroupViews.get(i);
            if (value) {
                groupView.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.GONE);
            }
        }
        if (value) {
            if (showTime)
                mRlFactorDescribe.setVisibility(View.VISIBLE);//时间规则  都或与   规则  有时间时显示
            else {
                mRlFactorDescribe.setVisibility(View.GONE);//没有时间规则时隐藏
                // Without a time rule, ≤ is not allowed. A stored ≤ choice is replaced by ≥ and a
                // toast tells the user why.
                if (mTvFactorPercentage != null && TextUtils.equals(getContext().getString(R.string.less_than_equal), mTvFactorPercentage.getText().toString())) {
                    ToastUtils.showLong("没有添加时间规则，上交率不能选择" + getContext().getString(R.string.less_than_equal));
                    mTvFactorPercentage.setText(getContext().getString(R.string.greater_than_equal));
                }
            }
        }
    }

    //显示选项
    private void showOption(Boolean value) {
        for (int i = 0; i < mRuleGroupViews.size(); i++) {
            View groupView = mRuleGroupViews.get(i);
            if (value) {
                groupView.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Groups are rebuilt from scratch because children may have been added or retagged since
        // the last pass; without clearing, views would be listed twice.
        mTimeGroupViews.clear();
        mFactorProGroupViews.clear();
        mRuleGroupViews.clear();
        mAskGroupViews.clear();
        mAnswerGroupViews.clear();

        mWidth = getMeasuredWidth();
        int childCount = getChildCount();
        int mLineWidth = 0;//当前行宽,也可以把他当做下一行左上角点的X坐标
        int mLineCount = 1;//定义行数

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Tags are cast to String, so a child with a non-String tag would throw here.
            if (TextUtils.equals((String) childView.getTag(), "time_group")) {
                mTimeGroupViews.add(childView);
            } else if (TextUtils.equals((String) childView.getTag(), "factor_group")) {
                mFactorProGroupViews.add(childView);
            } else if (TextUtils.equals((String) childView.getTag(), "rule_group")) {
                mRuleGroupViews.add(childView);
            } else if (TextUtils.equals((String) childView.getTag(), "ask_group")) {
                mAskGroupViews.add(childView);
            }else if (TextUtils.equals((String) childView.getTag(), "answer_group")) {
                mAnswerGroupViews.add(childView);
            }
            // GONE children are still sorted into groups so they can be shown again later, but
            // they are neither measured nor counted toward row width.
            if (childView.getVisibility() != GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                mLineWidth += childView.getMeasuredWidth();
                mMaxRowHeight = mMaxRowHeight < childView.getMeasuredHeight() ? childView.getMeasuredHeight() : mMaxRowHeight;

                // When the running width passes the view width a new line is counted and the width
                // restarts with the child that overflowed, as it starts the new line.
                if (mLineWidth > mWidth) {
                    mLineCount += 1;
                    mLineWidth = childView.getMeasuredWidth();
                }
            }
        }
        // ROW_SPACE / 2 is 5 in integer math, so 3 rows with a tallest child of 40 give 3 * 45 =
        // 135.
        int h = mLineCount * (mMaxRowHeight + ROW_SPACE / 2);

        //在这里把临时变量清空 防止多次调用  onMeasure()方法
        mBeforeLeft = 0;
        mBeforeRight = 0;
        mBeforeTop = 0;
        mBeforeBottom = 0;
        setMeasuredDimension(mWidth, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The cursor must start at the top-left on every pass, or children would be placed after
        // the previous layout's last child.
        mBeforeLeft = 0;
        mBeforeRight = 0;
        mBeforeTop = 0;
        mBeforeBottom = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            int cw = childView.getMeasuredWidth();
            int ch = childView.getMeasuredHeight();
            // A GONE child is laid out with zero size at the cursor, so it takes no space and
            // never triggers a wrap.
            if (childView.getVisibility() == GONE) {
                cw = 0;
                ch = 0;
            }

            int left = mBeforeRight;//当 childView 未换行时,它又是上个childView 的右边,现在应该是刚刚好
            int top = mBeforeTop;//当 childView 未换行时,它和上个childView 顶部是对齐的
            int right = left + cw;//当 childView 未换行 = 上一个childView的右边 + 自己的宽度,当换行后,left = 0

            // The first row uses mMaxRowHeight as its bottom; later children on the same row reuse
            // the previous bottom.
            int bottom = mBeforeBottom == 0 ? mMaxRowHeight : mBeforeBottom;//当 childView 未换行时, 同一行的childView 它们的bottom是一样的
            // With width 300 and children 120, 150 and 80 wide, the third child ends at 350, so it
            // goes to left 0 with its top 10 below the previous bottom, and its own height sets
            // that row's bottom.
            if ((mBeforeRight + cw) > mWidth) {//如果未换行的左边+本身的宽大于总宽度时 需要换行

                right = cw;
                left = 0;

                top = mBeforeBottom + ROW_SPACE;//相邻的两行之间留出间距
                bottom = mBeforeBottom + ch + ROW_SPACE;
            }
            childView.layout(left, top, right, bottom);
            mBeforeLeft = left;//保存一下当前childView 的左边坐标
            mBeforeRight = right;//后一个childView 的左边就是该childView的右边
            mBeforeTop = top;//后一个childView 和该childView 为同一行 顶部和底部都是一样
            mBeforeBottom = bottom;//后一个childView 和该childView 为同一行 顶部和底部都是一样
        }
    }

    @Override
    public void onClick(View view) {
        // When disabled, the click is still reported to the analytics tracking helper but no popup
        // opens.
        if (!isEnabled()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        int id = view.getId();
        if (id == R.id.rl_factor_describe) {

            hideSoftKeyboard();
            showDialog(view, andRoList);

        } else if (id == R.id.rl_factor_percentage) {

            hideSoftKeyboard();
            showDialog(view, equalList);

        } else if (id == R.id.rl_factor_option) {

            hideSoftKeyboard();
            showDialog(view, optionList);

        }
        // The tracking call runs for every enabled click, including ids that match no row.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //dialog选择事件
    private void showDialog(final View v, List<String> strings) {
        // A null or empty list opens nothing, for example the option row before any options were
        // supplied.
        if (strings != null && strings.size() != 0) {

            NarratorPop narratorPop = new NarratorPop(Utils.getContext(), this);
            String selectedTxt = "";
            // The popup preselects the row's current text, falling back to the first entry when
            // that text is empty or the row has no TextView first child.
            if(v instanceof RelativeLayout && ((RelativeLayout) v).getChildAt(0) instanceof TextView){
                selectedTxt = ((TextView) ((RelativeLayout) v).getChildAt(0)).getText().toString();
            }
            narratorPop.initData(strings, TextUtils.isEmpty(selectedTxt)?strings.get(0):selectedTxt);
            narratorPop.setOnItemSelectedListener(new NarratorPop.OnItemSelectedListener() {
                @Override
                public void itemSelected(int pos, String item) {
                    if (v.getId() == R.id.rl_factor_describe) {
                        // mEtMin's visibility is used to tell whether the time rule is shown.
                        // Picking "or" with a time rule while ≤ is set stores "or" but forces ≥
                        // and returns early, so the generic write below is skipped.
                        if (mEtMin.getVisibility() == View.VISIBLE
                                && TextUtils.equals(item, getContext().getString(R.string.or))
                                && TextUtils.equals(mTvFactorPercentage.getText().toString(), getContext().getString(R.string.less_than_equal))) {
                            if (equalList != null && equalList.size() > 0) {
                                mTvFactorDescribe.setText(item);
                                mTvFactorPercentage.setText(equalList.get(0));
                                ToastUtils.showShort("添加了时间规则并添加或条件，上交率必须大于等于");
                                return;
                            }
                        }

                    } else if (v.getId() == R.id.rl_factor_percentage) {
                        // ≤ is refused outright without a time rule, and also with a time rule
                        // when "or" is selected; in both cases the row text is left as it was.
                        if (mEtMin.getVisibility() != View.VISIBLE
                                && TextUtils.equals(item, getContext().getString(R.string.less_than_equal))) {
                            //没有时间规则时，不能选择 小于
                            ToastUtils.showShort("无法选择此选项");
                            return;
                        } else if (mEtMin.getVisibility() == View.VISIBLE
                                && TextUtils.equals(mTvFactorDescribe.getText().toString(), getContext().getString(R.string.or))
                                && TextUtils.equals(item, getContext().getString(R.string.less_than_equal))) {
                            //选择了时间规则，并添加了或条件，上交率必须大于等于
                            ToastUtils.showShort("添加了时间规则并添加或条件，上交率必须大于等于");
                            return;
                        }
                    }

                    ((TextView) ((RelativeLayout) v).getChildAt(0)).setText(item);
                }

                @Override
                public void onDialogDismiss() {

                }
            });
            // The popup is anchored at the row's left edge on screen, just below its bottom (top y
            // plus measured height).
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Point size = new Point();
            size.x = location[0];
            size.y = location[1] + v.getMeasuredHeight();
            narratorPop.show(size);
        }
    }

    //关闭软键盘
    public void hideSoftKeyboard() {
        // Any failure while getting the input service or hiding the keyboard is only logged, so
        // callers never see an exception.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        } catch (Exception e) {
            ZhLog.logNoToSave("hideSoftKeyboard  error");
        }
    }

    //是否可点击
    public void setClickEnabled(boolean b) {
        // Disabling the view also blocks the selector rows, because onClick checks isEnabled
        // before opening a popup.
        mEtMin.setEnabled(b);
        mEtSeconds.setEnabled(b);
        mEtPercentage.setEnabled(b);
        setEnabled(b);
    }


    @Override//点击键盘完成时关闭软键盘
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action after hiding the keyboard; other actions return
        // false so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    //自定义 EditText 时间监听器
    private class TimeTextWatcher implements TextWatcher {

        private EditText mEditText;

        public TimeTextWatcher(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty or whitespace-only text is left alone, which lets the user clear the field.
            String inputStr = s.toString();
            if (TextUtils.isEmpty(s.toString().trim())) {
                return;
            }

            // setText below fires this watcher again, so it is detached first to avoid endless
            // recursion.
            mEditText.removeTextChangedListener(this);

            try {
                // The untrimmed text is parsed, so "07" becomes "7" and "75" becomes "59". Text
                // with spaces or a lone "-" throws and the field is cleared.
                int inputValue = Integer.parseInt(inputStr) + 0;
                inputStr = inputValue > 59 ? "59" : String.valueOf(inputValue);
                mEditText.setText(inputStr);
                mEditText.setSelection(inputStr.length());

            } catch (NumberFormatException e) {
                LLog.d("NarratorRuleView", e.getMessage());
                mEditText.setText("");

            } finally {
                // Reattaching in finally keeps the watcher active even when parsing fails.
                mEditText.addTextChangedListener(this);
            }
        }
    }
}
