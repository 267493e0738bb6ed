/*
 * Drives the quick-choice button in the floating menu, showing the quick-choice module's state and
 * turning taps into show, start or close requests. init reads the row height, runs the base setup,
 * applies the default status 1 (NORMAL) and then registers listeners for one of two paths. In the
 * course maker center role, a tools-status listener on MakerCenterManager reacts only to tool type
 * 5. Otherwise, two QuickChoiceTeaModuleManager listeners pass numeric statuses through
 * setQuickChoiceStatus, which maps them to BtnStatus values. clearAll unregisters all three
 * listeners whichever path was used, and isValid depends on the flag that setQuickChoiceStatus
 * keeps.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.business_module.arouter.OnQuickChoiceViewStatusListener;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

public class QuickChoiceBtnView extends BaseAnimView {
    private static final String TAG = "QuickChoiceBtnView";
    private OnQuickChoiceStateListener onQuickChoiceStateListener;
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;

    private int height;

    /**
     * Cleared only when setQuickChoiceStatus receives 4; every other value sets it back to true.
     * It is one of the four conditions ANDed in isValid().
     */
    private boolean isValid;

    //快选 默认状态 初始非隐藏状态
    private int quickChoiceStatus = 1;
    /**
     * Registered only outside the course maker center role, and it forwards each numeric status
     * unchanged to setQuickChoiceStatus.
     */
    private OnQuickChoiceViewStatusListener onQuickHandChoiceListener;

    public QuickChoiceBtnView(Context context) {
        super(context);
    }

    public QuickChoiceBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickChoiceBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Assigned before super.init, so any call to getItemHeight during base initialisation
        // returns the dp_52 size rather than 0.
        height = (int)context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // Applies the field's default of 1 before any listener exists: isValid becomes true and
        // the button starts as NORMAL.
        setQuickChoiceStatus(quickChoiceStatus);
        initListener();
    }

    @Override
    public void clearAll() {
        QuickChoiceTeaModuleManager.getInstance().removeQuickChoiceStateListener(onQuickChoiceStateListener);
        QuickChoiceTeaModuleManager.getInstance().removeQuickChoiceViewStatusListener(onQuickHandChoiceListener);
        // Also unregisters the tools-status listener added to MakerCenterManager in the course maker center role.
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }

    /**
     * Builds a container of dp_70 by dp_36, centred in its RelativeLayout parent. It holds a
     * FIT_XY image that stretches the normal icon to fill it; genAnimIconView differs only in the
     * drawable.
     */
    @Override
    public KeepImageView genNormalView(Context context){
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int imageHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView container = new KeepImageView(context);
        container.setSize(width, viewHeight);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, imageHeight);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(relativeLayoutParams);

        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, imageHeight));
        view.setImageResource(R.drawable.hoverbtn_icon_quick_choice_normal);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(view);
        return container;
    }

    @Override
    public KeepImageView genAnimIconView(Context context){
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int imageHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        int viewHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView container = new KeepImageView(context);
        container.setSize(width, viewHeight);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(width, imageHeight);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(relativeLayoutParams);

        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, imageHeight));
        view.setImageResource(R.drawable.hoverbtn_icon_quick_choice_checked);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(view);
        return container;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isForce) {
        // Passes the flag straight to the module manager without checking the role or the current
        // button status.
        QuickChoiceTeaModuleManager.getInstance().requestForceToClose(isForce);
    }

    private void initListener() {
        // Each callback acts only when toolType is 5. Save, normal close and prepared force close
        // return the button to NORMAL, a successful start moves it to CLOSE, and hideView moves it
        // to HIDE.
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
            @Override
            public void saveSuccessClose(int toolType) {
                if (toolType == 5) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void startToolsSuccess(int toolType) {
                super.startToolsSuccess(toolType);
                if (toolType == 5) {
                    HLog.d("wwz", "打点 快选 toolType： " + toolType);
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void normalClose(int toolType) {
                if (toolType == 5) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void prepareForceClose(int toolType) {
                if (toolType == 5) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void hideView(int toolType) {
                super.hideView(toolType);
                if (toolType == 5) {
                    setStatus(BaseBtnView.BtnStatus.HIDE, true);
                }
            }

            @Override
            public void showView(int toolType) {
                super.hideView(toolType);
                if (toolType == 5) {
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }
        };
        // Each early return still reports the tap to SensorsData, so every tap is tracked once,
        // whether or not it acts.
        setOnClickListener((v)->{
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //视频打点 可以点击
            if (!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //教研预告/教研打点 视频预告打点
            if (mIsAutoPre && btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                HLog.d(TAG,"打点预告中,研读不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The tap only sends a request and never calls setStatus. For example, HIDE outside
            // the maker role calls requestToShow, and the button changes only when a listener
            // later reports the new status. Values not listed, such as INVALID, do nothing apart
            // from tracking.
            BtnStatus status = getStatus();
            switch (status) {
                case HIDE:
                case HIDE_WITH_MATERIAL:
                    //显示
                    HLog.d(TAG, "点击显示快选");
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().showView(5);
                    } else {
                        QuickChoiceTeaModuleManager.getInstance().requestToShow();
                    }
                    break;
                case NORMAL:
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(5, 1);
                    } else {
                        // Only the non-maker start path checks the connection first. When offline
                        // it shows a toast and returns without notifying the before-status
                        // listener or sending any request.
                        if(TeacherWebSocketHelper.getInstance().checkOnlineOnly()) {
                            if (mOnBtnBeforeStatusListener != null) {
                                mOnBtnBeforeStatusListener.onBeforeStatus(true);
                            }
                            HLog.d(TAG, "点击请求开启快选");
                            QuickChoiceTeaModuleManager.getInstance().requestToStart();
                        }else{
                            ToastUtils.showShort("当前通道服务正在重新建立，请稍后重试...");
                            HLog.d(TAG, "音答 initListener: 当前通道服务正在重新建立，请稍后重试");
                        }
                    }
                    break;
                // Only notifies the before-status listener and sends nothing to the module, unlike
                // the other three branches.
                case CLOSE_WITH_MATERIAL:
                    HLog.d(TAG, "关闭快写 并开启材料");
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    break;
                case CLOSE:
                    HLog.d(TAG, "点击关闭快选");
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(5);
                    } else {
                        QuickChoiceTeaModuleManager.getInstance().requestToClose();
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        onQuickHandChoiceListener = new OnQuickChoiceViewStatusListener() {
            @Override
            public void onQuickChoiceStatusChange(int quickStatus) {
                setQuickChoiceStatus(quickStatus);
            }
        };

        // Only isShowBtn acts. For example, true maps to status 1 (NORMAL, valid) and false to 4
        // (INVALID, isValid false). refreshBtn then lets the popup re-read isValid.
        onQuickChoiceStateListener = new OnQuickChoiceStateListener() {
            @Override
            public void onStatusChange(int status) {
            }

            @Override
            public void isShowBtn(boolean isShowBtn) {
                setQuickChoiceStatus(isShowBtn ? 1 : 4);
                BtnPopupManager.getInstance().refreshBtn();
            }

            @Override
            public void onSubmitNum(int submit, int total, int notSubmit, String peoples, int status) {
            }
        };

        //连线老同步模块区分
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            // The role is checked once here, so only one listener set is ever attached to this
            // instance.
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        } else {
            QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceStateListener(onQuickChoiceStateListener);
            QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceViewStatusListener(onQuickHandChoiceListener);
        }
    }

    @Override
    public boolean isDoing() {
        // Counts as in progress for CLOSE, HIDE and CLOSE_WITH_MATERIAL only. NORMAL, INVALID and
        // HIDE_WITH_MATERIAL return false.
        return btnStatus == BaseBtnView.BtnStatus.CLOSE || btnStatus == BaseBtnView.BtnStatus.HIDE || btnStatus == BtnStatus.CLOSE_WITH_MATERIAL;
    }

    @Override
    public boolean isValid() {
        // All four conditions must hold: permission code 16, the base check, the status-driven
        // flag, and not the simple app.
        return AppPermissionManager.getInstance().hasPermission(16) && super.isValid() && isValid && !RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    /**
     * Maps the module's numeric status onto the button: 4 to INVALID, 1, 5 and 7 to NORMAL, 2 to
     * CLOSE, 3 to HIDE, 6 to CLOSE_WITH_MATERIAL and 8 to HIDE_WITH_MATERIAL. Any other value, for
     * example 9, is stored and sets isValid to true but leaves the button status unchanged.
     */
    public void setQuickChoiceStatus(int quickChoiceStatus) {
        HLog.d(TAG, "setQuickChoiceStatus: quickChoiceStatus = " + quickChoiceStatus);
        this.quickChoiceStatus = quickChoiceStatus;
        // Set before the switch, so any value other than 4, including ones the switch does not
        // handle, makes the button valid again.
        isValid = true;
        switch (quickChoiceStatus) {
            case 4:
                //无效
                isValid = false;
                setStatus(BaseBtnView.BtnStatus.INVALID, true);
                break;
            case 1:
            case 5://强制开启
                //开始状态
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                break;
            case 2://正在进行
                setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                break;
            case 3://隐藏
                // The only mapping that calls setStatus with false as the second argument; every
                // other case passes true.
                setStatus(BaseBtnView.BtnStatus.HIDE, false);
                break;
            case 6:
                setStatus(BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL, true);
                break;
            case 8:
                setStatus(BaseBtnView.BtnStatus.HIDE_WITH_MATERIAL, true);
                break;
            case 7:
                setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                break;
            default:
                break;
        }
    }

    @Override
    public String getDescribe() {
        return "快选";
    }
}
