/*
 * Shows a popup menu of string labels in a vertical RecyclerView, placed near the point where the
 * anchor view was last touched. The touch listener saves the raw screen position of each
 * ACTION_DOWN on the anchor, and show() uses that position and the measured menu size to choose a
 * side and whether to open above or below. initData must run before show, because it builds and
 * measures the content and sets menuWidth and menuHeight. Tapping a row closes the popup and
 * reports the position and label, and any dismissal reports onDialogDismiss to the same listener.
 */
package com.xh.teasynplayer.weiget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uilib.headtoast.R;
import com.uilib.mentitem.Display;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBaseApplication;

import frame.utils.ScreenUtil;

import java.util.List;

public class NarratorPop extends PopupWindow {
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;
    /**
     * Set directly as the list's layout height, so it is in pixels, and it applies only when there
     * are seven or more labels.
     */
    private final int MAX_HEIGHT = 320;//pop最大高度
    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int menuWidth;//pop宽
    private int menuHeight;//pop高
    private final int mScreenWidth;//屏幕宽
    /**
     * x is compared with half the screen width to pick a side, and y with the bottom edge to
     * decide whether the menu fits below the click.
     */
    private Point screenPoint;//手机屏幕height/width
    private int clickX;
    private int clickY;
    private final int VERTICAL_OFFSET;
    private View view;
    private RecyclerView mRecyclerView;
    private NarratorPop.OnItemSelectedListener mOnItemSelectedListener;

    public NarratorPop(Context context, View view) {
        super(context);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());//好像需要设置一个背景色 不然无法点外面自动消散
        // Returning false from this listener lets the anchor still handle its own touches while
        // the position is recorded.
        view.setOnTouchListener(new MenuTouchListener());

        this.view = view;
        mScreenWidth = ScreenUtil.getScreenWidth(Utils.getContext());
        VERTICAL_OFFSET = Display.dip2px(context, 0);
        screenPoint = Display.getScreenMetrics(context);
    }

    public void setOnItemSelectedListener(NarratorPop.OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * Overrides any position the touch listener recorded, then places the menu the same way.
     */
    public void show(Point clickPoint) {
        clickX = clickPoint.x;
        clickY = clickPoint.y;
        show();
    }

    public void show() {
        // A call while already visible does nothing, so the menu is not moved.
        if (isShowing()) {
            return;
        }
        int ddd = VERTICAL_OFFSET;
        // Example with a 1080x1920 screen and a 300x400 menu, click at (900,1700): it is in the
        // right half, 900+300>1080 so x becomes 780, and 1700+400 is not below 1920, so the menu
        // opens above at y=1300 with the bottom-right animation.
        if (clickX <= (screenPoint.x / 2)) {//点击点在左边
            if ((clickY + menuHeight) < screenPoint.y) {//当点击点的Y + 菜单高 小于屏幕Y 则菜单显示在点击点的下方
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + ddd);
            } else {//否则显示在点击点的上方
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - ddd);
            }
        } else {//点击点在右边
            // Only the right-side branch clamps x, and the clamped value stays in clickX until the
            // next touch or show(Point).
            if (clickX + menuWidth > mScreenWidth) { //当点击X + 菜单宽大于屏幕宽度时则设置为 屏幕宽 - 菜单宽(menu就显示在了右边)
                clickX = mScreenWidth - menuWidth;
            }
            if ((clickY + menuHeight) < screenPoint.y) {//同左边一样的原理
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + ddd);
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - ddd);
            }
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public void initData(List<String> labelsList, String mCurSelected) {
        LayoutInflater inflater = (LayoutInflater) XhBaseApplication.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the popup becomes its parent through setContentView.
        View view = inflater.inflate(com.xh.teasynplayer_module.R.layout.popup_narrator, null);
        mRecyclerView = view.findViewById(com.xh.teasynplayer_module.R.id.popup_window_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(XhBaseApplication.mContext, OrientationHelper.VERTICAL, false));
        setContentView(view);
        // Seven or more labels fix the list height at MAX_HEIGHT so it scrolls; fewer labels let
        // the list wrap its rows.
        if (labelsList.size() >= 7) {
            popHeight = MAX_HEIGHT;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.height = popHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(params);
        } else {
            int itemHeight = 40; // 假设每个item高度为40
            int i = itemHeight * labelsList.size() + 40;
            popHeight = i;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecyclerView.setLayoutParams(params);
        }
        // Runs on every dismissal, including the one a row click causes.
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });
        LimitAdapter adapter = new LimitAdapter(labelsList, mCurSelected);
        // The label is read from the list passed in here, so that list must still hold the same
        // items when a row is tapped.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            String cao = labelsList.get(position);
            dismiss();
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.itemSelected(position, cao);
            }
        });
        mRecyclerView.setAdapter(adapter);
        setFocusable(false);
        setOutsideTouchable(true); // 设置外部可点击
        setBackgroundDrawable(new ColorDrawable()); // 设置背景

        // Measuring with UNSPECIFIED specs gives the content its natural size, and show() reads
        // these values to place the menu.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        menuWidth = view.getMeasuredWidth();
        menuHeight = view.getMeasuredHeight();

        // 设置布局视图
        setContentView(view);
        setWidth(menuWidth); // 设置宽度
        setHeight(menuHeight);
    }

    /**
     * Records the raw screen coordinates only on ACTION_DOWN, so the menu opens where the press
     * began.
     */
    class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) motionEvent.getRawX();
                clickY = (int) motionEvent.getRawY();
            }
            return false;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * 选中回调
         *
         * @param position
         * @param name
         */
        void itemSelected(int position, String name);

        void onDialogDismiss();
    }

    /**
     * Binds each label to a row and marks the row whose text equals the current selection.
     */
    public static class LimitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private String mCurSelected = "";

        public LimitAdapter(List<String> labelsList, String mCurSelected) {
            super(com.xh.teasynplayer_module.R.layout.narrator_menu_item, labelsList);
            this.mCurSelected = mCurSelected;
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView tv = helper.getView(com.xh.teasynplayer_module.R.id.popup_window_item_selection_tv);
            View view = helper.getView(com.xh.teasynplayer_module.R.id.v_split);
            int adapterPosition = helper.getAdapterPosition();
            // Hides the divider under the last row so no line sits at the bottom edge of the menu.
            view.setVisibility(( mData != null && mData.size()-1 == adapterPosition)? View.GONE:View.VISIBLE);
            tv.setText(item);
            if (item.equals(mCurSelected)) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
            // With a single label, position 0 takes this branch, so that row gets the top
            // background and not the bottom one.
            if (adapterPosition == 0) {
                tv.setBackground(ContextCompat.getDrawable(Utils.getContext(), com.xh.teasynplayer_module.R.drawable.shape_narrator_pop_menu_bg_top));
            } else if (adapterPosition == mData.size() - 1) {
                tv.setBackground(ContextCompat.getDrawable(Utils.getContext(), com.xh.teasynplayer_module.R.drawable.shape_narrator_pop_menu_bg_bottom));
            } else {
                tv.setBackground(ContextCompat.getDrawable(Utils.getContext(), com.xh.teasynplayer_module.R.drawable.shape_narrator_pop_menu_bg_center));
            }
        }
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }
}
