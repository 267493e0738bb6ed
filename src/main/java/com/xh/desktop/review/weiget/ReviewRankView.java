/*
 * Horizontal LinearLayout that builds a row of TextView cells at run time and can paint a faded
 * band behind them. The constructor chain calls init, which reads the isItem and item_color
 * attributes. In item mode, init also works out a fixed cell width and height and builds the
 * gradient paint through initShadow. setChildNum then creates the cells and keeps them in mViews
 * for getChildViews, and addFirstChildView inserts an extra leading cell. onDraw paints the band
 * only after setBackgroundShadowColor has set type 1.
 */
package com.xh.desktop.review.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.xh.comm.utils.DimensionUtils;
import com.xh.smartclasstch.R;
import com.xh.view.util.DisplayUtil;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级排名控件，在LinearLayout基础上增加各种虚拟子控件的封装
 */
public class ReviewRankView extends LinearLayout {

    /**
     * Holds only the cells made by setChildNum; the cell inserted by addFirstChildView is not
     * added, so while one is present, mViews index i is layout child i + 1.
     */
    private List<TextView> mViews = new ArrayList<>(); //虚拟子控件集合
    /**
     * Read once from XML; when true, cells get the fixed mWidth by mHeight size and the gradient
     * paint is built, otherwise cells share the row width equally.
     */
    private boolean mIsItem;    //是否是列表item项
    private int mItemTextColor; //item项文字颜色
    /**
     * Both stay null unless item mode was on at inflation, and onDraw checks for that before
     * painting.
     */
    private Paint mShadowPaint;
    private RectF mShadowRect;
    /**
     * Like mWidth, set only in item mode and left at 0 otherwise.
     */
    private int mHeight;    //item高度
    /**
     * 0 or 1 as passed to setBackgroundShadowColor; onDraw paints the band only for 1.
     */
    private int mType;
    private int mWidth;   //item宽度

    public ReviewRankView(Context context) {
        this(context,null);
    }

    public ReviewRankView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ReviewRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is forced before init runs, so cells always run left to right whatever the
        // XML says.
        setOrientation(LinearLayout.HORIZONTAL);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Without attrs, every field keeps its default and item mode stays off.
        if(attrs != null && context != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.ReviewRankView);
            mIsItem = typedArray.getBoolean(R.styleable.ReviewRankView_isItem,false);
            mItemTextColor = typedArray.getColor(R.styleable.ReviewRankView_item_color,
                    getResources().getColor(R.color.white));

            if(mIsItem) {
                // The raw strings are read so that match_parent and wrap_content, compared below
                // with the text forms "-1" and "-2" of the LayoutParams constants, can be told
                // apart from real sizes before any are resolved.
                String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android"
                    ,"layout_height");
                String width = attrs.getAttributeValue("http://schemas.android.com/apk/res/android"
                    ,"layout_width");
                // Neither match_parent nor wrap_content gives a pixel size here, so both fall back
                // to the dp_40 dimension.
                if(height.equals(ViewGroup.LayoutParams.MATCH_PARENT + "")) {
                    mHeight = DimensionUtils.
                            getDimensionPixelSize(getContext(),R.dimen.dp_40);

                }else if(height.equals(ViewGroup.LayoutParams.WRAP_CONTENT + "")) {
                    mHeight = DimensionUtils.
                            getDimensionPixelSize(getContext(),R.dimen.dp_40);

                }else {
                    TypedArray a = context.obtainStyledAttributes(attrs,
                            new int[] { android.R.attr.layout_height });
                     // An explicit size is resolved to pixels; the WRAP_CONTENT default is
                     // returned only if the attribute is absent.
                     mHeight = a.getDimensionPixelSize(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    a.recycle();
                }

                if(width.equals(ViewGroup.LayoutParams.MATCH_PARENT + "")) {
                    // Non-explicit widths become the screen width less 60dp, in both branches.
                    mWidth = ScreenUtil.getScreenWidth(getContext()) -
                            DisplayUtil.dp2px(context,60);

                }else if(width.equals(ViewGroup.LayoutParams.WRAP_CONTENT + "")) {
                    mWidth = ScreenUtil.getScreenWidth(getContext()) -
                            DisplayUtil.dp2px(context,60);
                }else {
                    TypedArray a = context.obtainStyledAttributes(attrs,
                            new int[] { android.R.attr.layout_width});
                    mWidth = a.getDimensionPixelSize(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    a.recycle();
                }

                // Runs after both sizes are set, because the rectangle and the gradient span
                // mWidth by mHeight.
                initShadow(context);
            }
            typedArray.recycle();
        }
    }

    private void initShadow(Context context) {
        mShadowRect = new RectF(0,0,
                mWidth,
                mHeight);

        int gradientY = context.getResources().getColor(R.color.f5f5f5);
        int transparent = context.getResources().getColor(R.color.white);
        // The gradient runs horizontally across mWidth: white at both edges and the f5f5f5 colour
        // from 10% to 90%, so with mWidth 1000 the flat band spans x = 100 to 900.
        LinearGradient gradient = new LinearGradient(0,0,
                mWidth,
                0,
                new int[]{transparent,gradientY,gradientY,transparent},
                new float[]{0,0.1f,0.9f,1},
                Shader.TileMode.REPEAT);

        mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        // Once the shader is set, it supplies the fill colours, so this red does not appear.
        mShadowPaint.setColor(Color.RED);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mShadowRect != null && mShadowPaint != null) {
            // Drawn after super.onDraw, so the band lies over the background colour but under the
            // cells, which are drawn later in dispatchDraw; radii of 0 give square corners.
            if(mType == 1)
            canvas.drawRoundRect(mShadowRect,0,0,mShadowPaint);
        }
    }

    /**
     * 设置背景色
     *      type == 0 不带阴影背景
     *      type == 1 带阴影背景
     */
    public void setBackgroundShadowColor(@ColorInt int backgroundColor,int type) {
        mType = type;
        // setBackgroundColor redraws the view, and that pass reads the mType stored just before.
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * 二级排名加载子控件数量
     *
     * isItem true  item适配器项，控件将延LinearLayout添加至RecycleView列表
     *        false 自由固定排名，即最普通的用法
     */
    public void setChildNum(int childNum) {
        // Only the list is cleared; views already in the layout stay, and new cells are appended
        // after them.
        mViews.clear();
        LayoutParams params;
        // Item mode gives each cell the fixed item size; otherwise width 0 with weight 1 splits
        // the row equally, so childNum 4 gives each cell a quarter of the width.
        if(mIsItem) {
            params = new LayoutParams(mWidth, mHeight);
        }else {
            params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        for (int i = 0; i < childNum; i++) {
            TextView childView = new TextView(getContext());
            childView.setTextSize(16);
            childView.setTextColor(mItemTextColor);
            childView.setGravity(Gravity.CENTER);
            mViews.add(childView);
            // The same params object is passed to every cell.
            addView(childView,params);
        }
    }

    /**
     * 移除所有控件
     */
    public void removeChildView() {
        mViews.clear();
        removeAllViews();
    }

    /**
     * 向第一个位置添加控件
     */
    public void addFirstChildView(String text) {
        // Always uses the equal-share params regardless of item mode; index 0 pushes the existing
        // cells right, and the new cell is not recorded in mViews.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        TextView childView = new TextView(getContext());
        childView.setTextSize(16);
        childView.setText(text);
        childView.setTextColor(mItemTextColor);
        childView.setGravity(Gravity.CENTER);
        addView(childView,0,params);
    }

    /**
     * 获取所有虚拟子控件集合
     */
    public List<TextView> getChildViews() {
        // Returns the live list, so later setChildNum or removeChildView calls change what the
        // caller holds.
        return mViews;
    }

}
