/*
 * A result row for one survey option: a header with a title, a count, a direction tip and a
 * progress bar, above a MyGridView grid of names five per row. The setters return this so they can
 * be chained. A click on the header is passed to IOpenListener, and setChecked, setAnim and
 * setRvHeight are how a caller expands or collapses the row. The row's height is baseHeight plus
 * rvHeight, and getTargetHeight gives the expanded height of the name area, capped at five rows.
 * Name TextViews are reused: surplus ones are detached into cacheViewList, and createNameView
 * takes from that cache before creating new ones.
 */
package com.xh.survey.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.view.R;

import frame.utils.PLog;
import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class ResultItemView extends RelativeLayout {

    private TextView tvName;
    private CheckTextView ctvNumber;
    private CheckImageView civDirectTip;
    private ProgressBar pbProgress;
    private MyGridView mgvName;
    private RelativeLayout rlTop;

    /**
     * Names per grid row, which MyGridView receives as its column count; SHOW_MAX_LINE caps the
     * rows counted for the expanded height.
     */
    public static final int SPAN_EVERY_LINE = 5;
    private static final int SHOW_MAX_LINE = 5;
    private int itemHeight;
    private int baseHeight;
    private int rvHeight;
    private int textSize;
    private int targetHeight;

    private List<String> nameList;
    private boolean isChecked;
    private IOpenListener openListener;
    private List<View> cacheViewList;
    private boolean isAnim;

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
        // Dimension resources are read in pixels and truncated to int.
        textSize = (int) context.getResources().getDimension(R.dimen.dp_18);
        itemHeight = (int) context.getResources().getDimension(R.dimen.dp_38);
        baseHeight = (int) context.getResources().getDimension(R.dimen.dp_64);
        View view = LayoutInflater.from(context).inflate(com.xh.asctch.R.layout.teasurvey_result_item, null);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        findView();
        initView(context);
        initListener();
    }

    private void findView() {
        rlTop = findViewById(com.xh.asctch.R.id.rl_top);
        tvName = findViewById(com.xh.asctch.R.id.tv_name);
        ctvNumber = findViewById(com.xh.asctch.R.id.ctv_number);
        civDirectTip = findViewById(com.xh.asctch.R.id.civ_direct_tip);
        pbProgress = findViewById(com.xh.asctch.R.id.pb_process);
        mgvName = findViewById(com.xh.asctch.R.id.mgv_name);
    }

    private void initView(Context context) {
        mgvName.setSpaceCount(SPAN_EVERY_LINE, itemHeight);
        refreshCheckedStatus();
    }

    private void initListener() {
        rlTop.setOnClickListener(v -> {
            if (openListener != null) {
                openListener.onOpen(this);
            }
        });
    }

    public ResultItemView setTitle(String title) {
        tvName.setText(title);
        return this;
    }

    public ResultItemView setNumber(int number) {
        // The count is shown followed by the character 人.
        ctvNumber.setText(number + "人");
        return this;
    }

    public ResultItemView setProcessPercent(float percent) {
        // The fraction is scaled to the bar's max and truncated; with max 100, 0.456 becomes 45.
        pbProgress.setProgress((int) (percent * pbProgress.getMax()));
        return this;
    }

    /**
     * Reuses the grid child at each index if it is a TextView, or else appends a cached or new
     * one; a null list counts as empty, so every name view is detached.
     */
    public ResultItemView setNameList(List<String> nameList) {
        this.nameList = nameList;
        int size = 0;
        if (nameList != null) {
            size = nameList.size();
            String name;
            View nameView;
            TextView nameTextView;
            for (int i = 0; i < size; i++) {
                name = nameList.get(i);
                nameView = ViewUtil.getViewByIndex(mgvName, i);
                if (nameView instanceof TextView) {
                    nameTextView = (TextView) nameView;
                } else {
                    nameTextView = createNameView(getContext());
                    mgvName.addView(nameTextView);
                }
                nameTextView.setText(name);
            }
        }
        // surplus name views are detached and kept for reuse
        int childCount = mgvName.getChildCount();
        View childAt;
        // Example: 8 children and 3 names put the children at indices 3 to 7, five views, into the
        // cache.
        for (int i = size; i < childCount; i++) {
            childAt = mgvName.getChildAt(i);
            if (cacheViewList == null) {
                cacheViewList = new ArrayList<>();
            }
            cacheViewList.add(childAt);
        }
        if (cacheViewList != null) {
            // Detaching happens after the collecting loop, because removing children inside it
            // would shift the indices that getChildAt reads.
            for (View view : cacheViewList) {
                ViewUtil.removeFromParent(view);
            }
        }
        // Only an expanded row that is not animating is resized at once; while isAnim is set, the
        // height is left to the caller.
        if (isChecked && !isAnim) {
            setRvHeight(getTargetHeight());
        }
        return this;
    }

    private TextView createNameView(Context context) {
        if (context == null) {
            return null;
        }
        // A cached view that is not a TextView is taken off the cache and discarded, and a fresh
        // TextView is built instead.
        if (cacheViewList != null && cacheViewList.size() > 0) {
            View view = cacheViewList.remove(0);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Its height matches the row height given to mgvName, though MyGridView places its
        // children by its own arithmetic.
        textView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        return textView;
    }

    public int getRvHeight() {
        return rvHeight;
    }

    /**
     * Rows are rounded up and capped at 5, then multiplied by itemHeight: 12 names give 3 rows and
     * 30 names give 6, capped at 5. targetHeight only ever grows, so after the list shrinks it
     * keeps the larger earlier value.
     */
    public int getTargetHeight() {
        if (nameList == null) {
            return 0;
        }
        int size = nameList.size();
        int lineSize = size / SPAN_EVERY_LINE;
        if (size % SPAN_EVERY_LINE > 0) {
            lineSize += 1;
        }
        if (lineSize > SHOW_MAX_LINE) {
            lineSize = SHOW_MAX_LINE;
        }

        int tempTargetHeight = itemHeight * lineSize;
        if (tempTargetHeight > targetHeight) {
            targetHeight = tempTargetHeight;
        }
        PLog.d("ResultItemView", "getTargetHeight: targetHeight = " + targetHeight);
        return targetHeight;
    }

    /**
     * rvHeight is always stored, but the total height is changed only once layout params exist.
     */
    public void setRvHeight(int height) {
        PLog.d("ResultItemView", "setRvHeight: rvHeight = " + height);
        rvHeight = height;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = baseHeight + rvHeight;
            setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the tip and count states change; the height is left to setRvHeight.
     */
    public void setChecked(boolean checked) {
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
        civDirectTip.setCheck(isChecked);
        ctvNumber.setCheck(isChecked);
    }

    public void setOpenListener(IOpenListener openListener) {
        this.openListener = openListener;
    }

    public void clearOpenListener() {
        openListener = null;
    }

    public interface IOpenListener {
        void onOpen(ResultItemView itemView);
    }
}
