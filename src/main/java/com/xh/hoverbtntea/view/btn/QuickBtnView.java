/*
 * Drives the "快答" (quick answer) hover button: it switches between normal, close and hide states,
 * and the click handler turns the current state into a start, close or show request. The requests
 * and the status updates go through one of two paths, picked once in initListener by whether the
 * role is course maker center: that path uses the new dot managers with tool type 8, the other
 * uses QuickAnswerTeaManager. The click itself does not change btnStatus; the listener registered
 * for the chosen path later reports the outcome through setStatus. clearAll removes the listeners,
 * and init must run before any click or status event.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.quickanswertea.OnQuickAnswerHelper;
import com.xh.quickanswertea.QuickAnswerTeaManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

public class QuickBtnView extends BaseAnimView {

    private static final String TAG = "QuickBtnView";
    /**
     * Cached item height; getItemHeight returns it.
     */
    private int height;

    private OnQuickAnswerHelper.OnQuickAnswerListener mQuickAnswerListener;
    //打点教室的接收监听
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;

    public QuickBtnView(Context context) {
        super(context);
    }

    public QuickBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Assigned before super.init so that any getItemHeight call made during the base init
        // already sees dp_52 rather than 0.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        // Both removals are attempted even though initListener registers only one listener, chosen
        // by role.
        Log.d(TAG, "clearAll: ");
        // Removes the listeners registered in initListener.
        QuickAnswerTeaManager.getInstance().removeQuickAnswerListener(mQuickAnswerListener);
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // Sized like genAnimIconView (dp_70 by dp_36); the two differ only in the drawable, normal
        // here and checked there.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int iconHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView view = new KeepImageView(context);
        view.setSize(width, viewHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, iconHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);

        ImageView iconView = new ImageView(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(width, iconHeight);
        iconView.setLayoutParams(lp2);
        iconView.setImageResource(R.drawable.hoverbtn_icon_quick_normal);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(iconView);
        return view;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int iconHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView view = new KeepImageView(context);
        view.setSize(width, viewHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, iconHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);

        ImageView iconView = new ImageView(context);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(width, iconHeight);
        iconView.setLayoutParams(lp2);
        // The checked drawable is what sets this view apart from the one built in genNormalView.
        iconView.setImageResource(R.drawable.hoverbtn_icon_quick_checked);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        view.addView(iconView);
        return view;
    }

    @Override
    public String getDescribe() {
        return "快答";
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {
        // Always goes to QuickAnswerTeaManager, whatever the role; btnStatus is only logged and
        // does not change the call.
        HLog.d(TAG, "强制关闭快答 isContinueLiveChat: " + isContinueLiveChat + " status: " + btnStatus);
        QuickAnswerTeaManager.getInstance().forceRequestToClose(isContinueLiveChat);
    }

    private void initListener() {
        //设置监听
        mQuickAnswerListener = quickStatus -> {
            HLog.d(TAG, "mQuickAnswerListener : quickStatus = "+quickStatus);
            switch (quickStatus){
                case 1:
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                    break;
                case 2:
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                    break;
                case 3:
                    setStatus(BaseBtnView.BtnStatus.HIDE, true);
                    break;
                case 5:
                    setStatus(BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL, true);
                    break;
                case 7:
                    setStatus(BaseBtnView.BtnStatus.HIDE_WITH_MATERIAL, true);
                    break;
                default:
                    break;
            }
        };
        // Every callback acts only for tool type 8 and ignores other tools. Save, normal close and
        // force close bring the button back to NORMAL; start and show move it to CLOSE; hide moves
        // it to HIDE.
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
            /**
             * 保存后成功后关闭
             *
             * @param toolsType 工具类型
             */
            @Override
            public void saveSuccessClose(int toolsType) {
                if (toolsType == 8){
                    QuickBtnView.this.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            /**
             * 开启工具成功
             *
             * @param toolsType 工具类型
             */
            @Override
            public void startToolsSuccess(int toolsType) {
                // The super implementation runs before the type check, so it sees every tool type.
                super.startToolsSuccess(toolsType);
                if (toolsType == 8){
                    HLog.d("wwz","打点 快答 toolType： "+toolsType);
                    QuickBtnView.this.setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }

            /**
             * 正常关闭工具
             *
             * @param toolsType 工具类型
             */
            @Override
            public void normalClose(int toolsType) {
                if (toolsType == 8){
                    QuickBtnView.this.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            /**
             * 工具强制关闭
             *
             * @param toolsType 工具类型
             */
            @Override
            public void prepareForceClose(int toolsType) {
                if (toolsType == 8){
                    QuickBtnView.this.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            /**
             * 隐藏工具
             *
             * @param toolsType 工具类型
             */
            @Override
            public void hideView(int toolsType) {
                // Same order as startToolsSuccess: the super call runs for all tool types, then
                // only type 8 changes the button.
                super.hideView(toolsType);
                if (toolsType == 8){
                    QuickBtnView.this.setStatus(BaseBtnView.BtnStatus.HIDE, true);
                }
            }

            /**
             * 展示工具
             *
             * @param selectedTools 被选择的工具
             */
            @Override
            public void showView(int selectedTools) {
                super.hideView(selectedTools);
                if (selectedTools == 8){
                    QuickBtnView.this.setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }
        };
        //添加监听
        if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        }else{
            QuickAnswerTeaManager.getInstance().addQuickAnswerListener(mQuickAnswerListener);
        }

        // Two early gates (quick-click interception and BtnHelper.isCanClick) each still record
        // the click for tracking before returning.
        setOnClickListener(v -> {
            if(QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if(!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The auto dot preview only blocks starting. When btnStatus is NORMAL a toast is
            // shown; CLOSE or HIDE still go through, so a running quick answer can still be closed
            // or shown during a preview.
            if (mIsAutoPre && btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                HLog.d(TAG, "打点预告中,快答不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else {//无打点预告
                // childClick gets the status as it was at the click. The switch below only sends a
                // request and leaves btnStatus for the listeners to update.
                childClick(btnStatus);
                //根据状态决定开启、关闭还是显示
                switch (btnStatus) {
                        case HIDE:
                        case HIDE_WITH_MATERIAL:
                            HLog.d(TAG, "展示快答");
                            // Hidden states (with or without material) are shown again through the
                            // path picked by role, the same split used when the listeners were
                            // registered.
                            if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                                NewDotTeaPlayerModuleManager.getInstance().showView(8);
                            }else {
                                QuickAnswerTeaManager.getInstance().requestToShow();
                            }
                            break;
                        case CLOSE:
                            HLog.d(TAG, "关快答");
                            if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                                //关闭工具
                                NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(8);
                            }else {
                                QuickAnswerTeaManager.getInstance().requestToClose();
                            }
                            break;
                        case NORMAL:
                            HLog.d(TAG, "开快答");
                            // In the maker center path the listener is not notified before start;
                            // in the other path it gets true before requestToStart.
                            if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
                                //开启工具
                                NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(8, 1);
                            }else {
                                if(null != mOnBtnBeforeStatusListener){
                                    mOnBtnBeforeStatusListener.onBeforeStatus(true);
                                }
                                QuickAnswerTeaManager.getInstance().requestToStart();
                            }
                            break;
                        // Only the listener is notified; no close request is sent from here for
                        // this state.
                        case CLOSE_WITH_MATERIAL:
                            HLog.d(TAG, "关闭快答 并开启材料");
                            if(null != mOnBtnBeforeStatusListener){
                                mOnBtnBeforeStatusListener.onBeforeStatus(true);
                            }
                            break;
                        default:
                            break;

                }
            }
            // Reached by every branch except the early returns, so each click is tracked exactly
            // once.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Only the base behaviour runs; the listeners set in initListener stay registered until
     * clearAll.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
