/*
 * Builds a button with a fixed icon and a white count label; tapping it calls
 * WendaModuleManager.showWenDaDialog unless an auto-pre state reported by AutoPreDotHelper is
 * active. Unlike the animated buttons it builds its content directly in every constructor and
 * keeps its status only in a field, with no visual change. init registers a screenshot-count
 * callback with WendaModuleManager and an auto-pre listener with AutoPreDotHelper; clearAll
 * removes both. setNum updates the label, and setIsLast rounds one corner when the button is the
 * last in the list.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.BaseRoundAngleView;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;

/**
 * description : 备课按钮view
 */
public class CropBtnView extends BaseRoundAngleView {
    private static final String TAG = "CropBtnView";
    private KeepImageView mKeepImageView;
    private boolean isLast;
    private int height;
    private BaseBtnView.BtnStatus mBtnStatus = BaseBtnView.BtnStatus.NORMAL;
    /**
     * Updated only by mOnAutoPreDotListener; while true, taps show a toast instead of opening the
     * dialog.
     */
    protected boolean mIsAutoPre = false;
    /**
     * Holds the latest show flag per dot id; a second call with the same id replaces the earlier
     * value.
     */
    private SparseBooleanArray showArray = new SparseBooleanArray();
    protected AutoPreDotHelper.OnAutoPreDotListener mOnAutoPreDotListener = new AutoPreDotHelper.OnAutoPreDotListener() {
        @Override
        public void preStatus(boolean autoPre) {
            mIsAutoPre = autoPre;
        }
    };
    /**
     * Only records the status for getStatus; no animation or redraw happens, whatever isAnim is.
     */
    @Override
    public void setStatus(BaseBtnView.BtnStatus status, boolean isAnim) {
        this.mBtnStatus = status;

    }

    @Override
    public void setShowArray(int dotId, boolean show) {
        showArray.put(dotId,show);
    }

    @Override
    public BaseBtnView.BtnStatus getStatus() {
        return mBtnStatus;
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    public CropBtnView(Context context) {
        super(context);
        // init runs after super() returns, so field initialisers such as mOnAutoPreDotListener are
        // already set when init registers them.
        init(context);
    }

    /**
     * attrs 属性集合
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public CropBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CropBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        // getItemHeight reads height, which is assigned on the line above, so this order must be
        // kept.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context)));
        // genContentView also creates tvNumber, so setNum has no effect before this point.
        addView(mKeepImageView = genContentView(context));
        // At construction isLast is still false, so this applies zero radii.
        setIsLast(isLast);
        initListener();
    }
    @Override
    public void forceClose(boolean isTeacherClick) {
        // 备课不需要处理
    }
    @Override
    public void clearAll() {
        // Pairs with addScreenShotCountListener in initListener.
        WendaModuleManager.getInstance().removeScreenShotCountListener();
        removeAutoSynDotStatusListener();
    }

    @Override
    public void addAutoSynDotStatusListener() {
        AutoPreDotHelper.getInstance().addAutoPreDotListener(mOnAutoPreDotListener);
    }

    @Override
    public void removeAutoSynDotStatusListener() {
        AutoPreDotHelper.getInstance().removeAutoPreDotListener(mOnAutoPreDotListener);
    }

    @Override
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        // Only the fourth radius argument is set to dp_8; the other three stay 0.
        if (isLast) {
            Context context = getContext();
            if (null != context) {
                int border = (int) context.getResources().getDimension(R.dimen.dp_8);
                this.setRadius(0, 0, 0, border);
            }
        } else {
            this.setRadius(0, 0, 0, 0);
        }
    }


    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public boolean isValid() {
        // Always false, whatever the state.
        return false;
    }

    @Override
    public void setEnable(boolean enable) {
        this.setEnabled(enable);
    }

    @Override
    public void setValue(float number) {
        // Passes the value straight to the KeepImageView frame built in genContentView.
        mKeepImageView.setTargetValue(number);
    }

    private TextView tvNumber;

    private KeepImageView genContentView(Context context) {
        int markWd = (int) context.getResources().getDimension(R.dimen.dp_70);
        int markHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        int markImgHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView animImageView = new KeepImageView(context);
        // 外框大小
        animImageView.setSize(markWd, markImgHg);
        RelativeLayout.LayoutParams keepLp = new RelativeLayout.LayoutParams(markWd, markHg);
        keepLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        animImageView.setLayoutParams(keepLp);
        // 外框里面ImageView
        ImageView imageViewTmp = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(markWd, markHg);
        imageViewTmp.setLayoutParams(lp);
        imageViewTmp.setImageResource(R.drawable.hoverbtn_icon_crop);
        imageViewTmp.setScaleType(ImageView.ScaleType.FIT_XY);
        animImageView.addView(imageViewTmp);
        // The label is laid out as a square of the image height on both sides, with the count
        // centred, and starts at "0".
        tvNumber = new TextView(context);
        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources().getDimension(R.dimen.dp_12));
        tvNumber.setTextColor(Color.WHITE);
        // The text size is applied in raw pixels, taken from the resolved dp_12 dimension.
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(markImgHg, markHg);
        tvNumber.setGravity(Gravity.CENTER);
        tvNumber.setLayoutParams(lp2);
        tvNumber.setText("0");
        animImageView.addView(tvNumber);
        return animImageView;
    }
    private BaseBtnView.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener;
    private void initListener() {
        // This callback only logs the new count; the label itself changes only through setNum.
        WendaModuleManager.getInstance().setiCropBtinViewCallback(screenShotCount -> HLog.d(TAG, "截图数量变化: " + screenShotCount));
        WendaModuleManager.getInstance().addScreenShotCountListener();
        setOnClickListener(v->{
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // When auto-pre is active the tap shows a toast and the dialog does not open.
                if (mIsAutoPre) {
                    HLog.d(TAG, "打点预告中,问答不开启 ");
                    ToastUtils.showShortSafe("打点预告中，暂不能操作");
                } else {
                    HLog.d(TAG, "开启问答");
                    // The before-status listener gets false here, before the dialog is shown; with
                    // no listener set this step is skipped.
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(false);
                    }
                    WendaModuleManager.getInstance().showWenDaDialog();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Registered during init; clearAll removes it via removeAutoSynDotStatusListener.
        addAutoSynDotStatusListener();
    }

    @Override
    public void addBtnBeforeStatusListener(BaseBtnView.OnBtnBeforeStatusListener listener) {
        mOnBtnBeforeStatusListener = listener;
    }

    @Override
    public void setNum(int num) {
        if (tvNumber != null) {
            // Counts above 99 are shown as "99+": 100 displays "99+", and 99 displays "99".
            if (num > 99) {
                tvNumber.setText("99+");
            }else {
                tvNumber.setText(String.valueOf(num));
            }
        }
    }

    @Override
    public boolean isDoing() {
        // Always false.
        return false;
    }

    @Override
    public String getDescribe() {
        return "备课";
    }
}
