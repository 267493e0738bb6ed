/*
 * Builds the fixed "备课" (prepare lessons) entry of the hover button panel: a padded rounded
 * background with a stretched icon on top, and a click that sends a "prepare_click" message. The
 * click is refused with a toast while the auto dot preview flag from AutoPreDotHelper is set and
 * the classroom is in sync state. That flag is kept current by a listener registered during init
 * and removed in clearAll. Visibility comes from isValid, which combines the stored status, the
 * per-position flags passed to setShowArray and the app role.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.BaseRoundAngleView;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.manager.AutoPreDotHelper;

import frame.view.RadiusView;

public class PrepareBtnView extends BaseRoundAngleView {

    /**
     * Only written by setStatus and the constructors; isValid reads it to hide the button when it
     * is INVALID.
     */
    private BaseBtnView.BtnStatus mBtnStatus ;//目前这个状态没有用到，只用来做判断用
    private int height;
    private int marginTop;
    private BaseBtnView.OnBtnBeforeStatusListener mOnBtnBeforeStatusListener;
    private KeepImageView mKeepImageView;
    private boolean isLast;
    /** 是否开启打点预告 */
    protected boolean mIsAutoPre;

    /**
     * Maps a caller-chosen position to a flag; isValid needs every stored flag to be true.
     */
    private SparseBooleanArray showArray = new SparseBooleanArray();

    public PrepareBtnView(Context context) {
        super(context);
        mIsAutoPre = false;
        mBtnStatus = BaseBtnView.BtnStatus.NORMAL;
        init(context);
    }

    public PrepareBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsAutoPre = false;
        mBtnStatus = BaseBtnView.BtnStatus.NORMAL;
        init(context);
    }

    public PrepareBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsAutoPre = false;
        mBtnStatus = BaseBtnView.BtnStatus.NORMAL;
        init(context);
    }

    /**
     * Stores the status only; isAnim is ignored because this button has no animated states.
     */
    @Override
    public void setStatus(BaseBtnView.BtnStatus status, boolean isAnim) {
        this.mBtnStatus = status;
    }

    @Override
    public void setNum(int num) {

    }

    @Override
    public void setShowArray(int position, boolean value) {
        showArray.put(position,value);
    }

    @Override
    public BaseBtnView.BtnStatus getStatus() {
        return mBtnStatus;
    }

    /**
     * height and marginTop are read first because getItemHeight returns the cached height, so the
     * layout params would get 0 otherwise. The background is added before the icon so the icon
     * draws on top. Field initializers run before a constructor body, so showArray and
     * mOnAutoPreDotListener exist when init is called from a constructor.
     */
    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        marginTop = (int) context.getResources().getDimension(R.dimen.dp_5);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight(context));
        setLayoutParams(lp);
        addView(genBgView(context));
        mKeepImageView = genContentView(context);
        addView(mKeepImageView);
        // Applies the radius for the current flag, which is still false at construction, so all
        // corners start square.
        setIsLast(isLast);
        initListener();
    }

    @Override
    public void clearAll() {
        // Undoes the registration made in initListener; the click listener stays attached.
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
    public void forceClose(boolean isContinueLiveChat) {

    }

    @Override
    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
        if (isLast) {
            Context context = getContext();
            if (null != context) { // 最后一个按钮带圆角
                // Only the last argument gets a radius (dp_8), so a single corner is rounded.
                setRadius(0, 0,0, (int)context.getResources().getDimension(R.dimen.dp_8));
            }
        } else {
            setRadius(0, 0, 0, 0);
        }
    }


    @Override
    public String getDescribe() {
        return "备课";
    }

    @Override
    public boolean isValid() {
        // With an empty showArray the loop never runs and the flag stays true. For example, put(0,
        // true) then put(1, false) makes it false at index 1.
        boolean isNotInClass = true;
        for (int i = 0; i < showArray.size(); i++) {
            if(!showArray.valueAt(i)){
                isNotInClass = false;
                break;
            }
        }
        return mBtnStatus != BaseBtnView.BtnStatus.INVALID && isNotInClass && !RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    @Override
    public int getItemHeight(Context context) {
        // Ignores the context and returns the value cached in init, which is 0 if init has not
        // run.
        return height;
    }

    @Override
    public int getMarginTop(Context context) {
        return marginTop;
    }

    @Override
    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    @Override
    public void setValue(float value) {
        // mKeepImageView is only set in init, so this fails if called before it.
        mKeepImageView.setTargetValue(value);
    }

    @Override
    public boolean isDoing() {
        return false;
    }

    private View genBgView(Context context) {
        RadiusView bgView = new RadiusView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // An equal dp_9 margin on every side insets the MATCH_PARENT background from the item's
        // edges.
        lp.setMargins((int)context.getResources().getDimension(R.dimen.dp_9),
                (int)context.getResources().getDimension(R.dimen.dp_9),
                (int)context.getResources().getDimension(R.dimen.dp_9),
                (int)context.getResources().getDimension(R.dimen.dp_9));
        bgView.setLayoutParams(lp);
        bgView.setColor(context.getResources().getColor(R.color.hoverbtn_btn_vi_color));
        bgView.setRadius((int)context.getResources().getDimension(R.dimen.dp_17));
        return bgView;
    }

    private KeepImageView genContentView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_48);
        int iconHeight = (int) context.getResources().getDimension(R.dimen.dp_20);
        // The KeepImageView is sized dp_48 by dp_23 through setSize, but its layout params and the
        // icon use the shorter dp_20 height.
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_23);
        KeepImageView view = new KeepImageView(context);
        view.setSize(width, viewHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, iconHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);

        ImageView iconView = new ImageView(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(width, iconHeight);
        iconView.setLayoutParams(lp2);
        iconView.setImageResource(R.drawable.hoverbtn_icon_prepare);
        // FIT_XY stretches the drawable to exactly dp_48 by dp_20, ignoring its aspect ratio.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(iconView);

        return view;
    }

    private void initListener() {
        setOnClickListener(v -> {
            // A click rejected as too fast is still reported to tracking before returning, so
            // every path tracks exactly once.
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Both the preview flag and the classroom sync state must be true to block; otherwise
            // the prepare message goes out.
            if (mIsAutoPre && ClassRoomConfig.getInstance().isSynState) {
                HLog.d("PrepareBtnView", "打点预告中,备课不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
            } else {
                HLog.d("PrepareBtnView", "备课按钮开启");
                if (null != mOnBtnBeforeStatusListener) {
                    // false is passed here, while QuickBtnView passes true before starting its
                    // tool.
                    mOnBtnBeforeStatusListener.onBeforeStatus(false);
                }
                //打开备课
                ContextMessage.sendMsg("prepare_click", "");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addAutoSynDotStatusListener();
    }

    @Override
    public void addBtnBeforeStatusListener(BaseBtnView.OnBtnBeforeStatusListener listener) {
        // Holds a single listener and replaces any earlier one; null is allowed because the click
        // checks for it.
        mOnBtnBeforeStatusListener = listener;
    }

    /** 打点预告状态监听 */
    protected AutoPreDotHelper.OnAutoPreDotListener mOnAutoPreDotListener = new AutoPreDotHelper.OnAutoPreDotListener() {
        @Override
        public void preStatus(boolean startPre) {
            // Called by AutoPreDotHelper; only the flag is updated, so the click checks it afresh
            // each time.
            mIsAutoPre = startPre;
        }
    };
}
