/*
 * Shows one result row: a header with a title, a count and an indicator icon, and below it a
 * MyGridView of names laid out three to a line. A click on the header only notifies the
 * IOpenListener. The checked state and the height change only through setChecked, setAnim and
 * setRvHeight, and getTargetHeight supplies the fully expanded height. The view's own layout
 * height is kept at baseHeight plus rvHeight, so an rvHeight of 0 shows just the header. Name
 * TextViews are reused across setNameList calls, and surplus ones are detached and kept in
 * cacheViewList for later use.
 */
package com.xh.surveytea.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.surveytea.R;

import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class ResultItemView extends RelativeLayout {
    public static final int SPAN_EVERY_LINE = 3;
    /**
     * Cap on name lines counted by getTargetHeight; longer lists still get every name view, but
     * the target height stops at this many lines.
     */
    private static final int SHOW_MAX_LINE = 4;
    private RelativeLayout rlTop;
    private CheckTextView ctvName;
    private CheckTextView ctvNumber;
    private CheckImageView civDirectTip;
    private MyGridView mgvName;
    private boolean isChecked;
    private int textSize;
    private IOpenListener openListener;
    private List<View> cacheViewList;
    private List<String> nameList;
    private int rvHeight;
    /**
     * True while the height is being animated; setNameList then leaves the height alone so it does
     * not jump partway through.
     */
    private boolean isAnim;
    /**
     * Height of the header part in pixels; the full layout height is this plus rvHeight.
     */
    private int baseHeight;
    private int itemHeight;

    public ResultItemView(Context context) {
        super(context);
        init(context);
    }

    public ResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        textSize = (int) context.getResources().getDimension(R.dimen.dp_16);
        itemHeight = (int) context.getResources().getDimension(R.dimen.dp_30);
        baseHeight = (int) context.getResources().getDimension(R.dimen.dp_40);
        View view = LayoutInflater.from(context).inflate(R.layout.teasurvey_result_item, null);
        // The inflated layout is added with match_parent in both directions, so it follows the
        // height set through setRvHeight.
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        findView();
        initView(context);
        initListener();
    }

    private void findView() {
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
        ctvName = (CheckTextView) findViewById(R.id.ctv_name);
        ctvNumber = (CheckTextView) findViewById(R.id.ctv_number);
        civDirectTip = (CheckImageView) findViewById(R.id.civ_direct_tip);
        mgvName = (MyGridView) findViewById(R.id.mgv_name);
    }

    private void initView(Context context) {
        // The grid rows use the same itemHeight as getTargetHeight, so each grid line matches one
        // line of the target height.
        mgvName.setSpaceCount(SPAN_EVERY_LINE, itemHeight);
        refreshCheckedStatus();
    }

    private void initListener() {
        rlTop.setOnClickListener(v -> {
            if (openListener != null) {
                openListener.onOpen(ResultItemView.this);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public ResultItemView setTitle(String title) {
        ctvName.setText(title);
        return this;
    }

    public ResultItemView setNumber(int number) {
        ctvNumber.setText(number + "人");
        return this;
    }

    /**
     * 添加名字列表
     *
     * @param nameList 动态添加名字列表
     */
    public ResultItemView setNameList(List<String> nameList) {
        this.nameList = nameList;
        int i = 0;
        if (nameList != null) {
            int size = nameList.size();
            for (; i < size; i++) {
                String name = nameList.get(i);
                // Whatever ViewUtil.getViewByIndex returns for position i is reused only if it is
                // a TextView; otherwise a name view is taken from the cache or created, then added
                // to the grid.
                View childView = ViewUtil.getViewByIndex(mgvName, i);
                TextView tvName = null;
                if (childView instanceof TextView) {
                    tvName = (TextView) childView;
                } else {
                    tvName = createNameView(getContext());
                    mgvName.addView(tvName);
                }
                tvName.setText(name);
            }
        }
        //多余的子View放入缓存
        int childCount = mgvName.getChildCount();
        for (; i < childCount; i++) {
            View childView = mgvName.getChildAt(i);
            if (cacheViewList == null) {
                cacheViewList = new ArrayList<>();
            }
            cacheViewList.add(childView);
        }
        // All cached views are detached from their parent, including ones cached by earlier calls,
        // so createNameView can add them again later.
        if (cacheViewList != null) {
            for (View childView : cacheViewList) {
                ViewUtil.removeFromParent(childView);
            }
        }
        // An expanded row is resized at once to fit the new names, except while isAnim is set.
        if (isChecked && !isAnim) {
            setRvHeight(getTargetHeight());
        }
        return this;
    }

    private TextView createNameView(Context context) {
        if (context == null) {
            return null;
        }
        View view = null;
        // Cached views come out in the order they were stored; a cached entry that is not a
        // TextView is dropped and a new TextView is built instead.
        if (cacheViewList != null && cacheViewList.size() > 0) {
            view = cacheViewList.remove(0);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        TextView tvName = new TextView(context);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tvName.setTextColor(0xCCFFFFFF);
        tvName.setGravity(Gravity.CENTER_VERTICAL);
        // New views get match_parent width and itemHeight height; MyGridView's onLayout sets the
        // actual cell bounds anyway.
        tvName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return tvName;
    }

    public int getRvHeight() {
        return rvHeight;
    }

    public int getTargetHeight() {
        if (nameList == null) {
            return 0;
        }
        int size = nameList.size();
        // Lines are rounded up and capped at SHOW_MAX_LINE. For example, 14 names give 4 full
        // lines plus 2 leftovers, so 5 lines, capped to 4, and the target is 4 * itemHeight; a
        // null list gives 0.
        int line = size / SPAN_EVERY_LINE;
        if (size % SPAN_EVERY_LINE > 0) {
            line++;
        }
        if (line > SHOW_MAX_LINE) {
            line = 4;
        }
        int targetHeight = itemHeight * line;
        return targetHeight;
    }

    /**
     * 设置list的高度
     *
     * @param rvHeight 列表展开的高度
     */
    public void setRvHeight(int rvHeight) {
        HLog.d("ResultItemView", "setRvHeight: rvHeight = " + rvHeight);
        this.rvHeight = rvHeight;
        // While the view has no layout params yet, only the field changes and nothing is resized
        // until a later call.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = baseHeight + rvHeight;
            setLayoutParams(layoutParams);
        }
    }

    public void setChecked(boolean checked) {
        // Only the header's checked look changes here; opening or closing the name area is left to
        // setRvHeight.
        isChecked = checked;
        refreshCheckedStatus();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    private void refreshCheckedStatus() {
        ctvName.setCheck(isChecked);
        civDirectTip.setCheck(isChecked);
        ctvNumber.setCheck(isChecked);
    }

    public void setOpenListener(IOpenListener listener) {
        openListener = listener;
    }

    public void clearOpenListener() {
        openListener = null;
    }

    public interface IOpenListener {
        void onOpen(ResultItemView view);
    }
}
