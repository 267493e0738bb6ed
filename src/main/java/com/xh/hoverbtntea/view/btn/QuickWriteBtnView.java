/*
 * Drives the quick-write button in the floating menu, updating its status from module callbacks
 * and turning taps into show, start or stop requests. init reads the row height, runs the base
 * setup and registers listeners by role. In the course maker center role, a tools-status listener
 * on MakerCenterManager reacts only to tool type 10. Otherwise, one status listener is handed to
 * QuickWriteTeaManger's setter, and clearAll later passes null to that setter. Unlike the
 * quick-choice button, it applies no initial status, does no connection check before starting and
 * keeps no validity flag.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.helper.BtnHelper;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.quickhandwrite.tea.manager.QuickWriteTeaManger;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

public class QuickWriteBtnView extends BaseAnimView {


    private static final String TAG = "QuickWriteBtnView";
    /**
     * Handed to QuickWriteTeaManger through a setter, not an add method, and only outside the
     * course maker center role.
     */
    private QuickWriteTeaManger.OnQuickHandWriteListener mOnQuickHandWriteListener;

    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;
    private int height;
    private NewDotTeaPlayerModuleManager.NewDotIsEnableListener newDotIsEnableListener;
    private static String PARENT_TAG = "BtnPopup";

    public QuickWriteBtnView(Context context) {
        super(context);
    }

    public QuickWriteBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickWriteBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        QuickWriteTeaManger.getInstance().setOnQuickHandWriteListener(null);
        // The field is null only if clearAll runs before initListener has created the listener.
        if (newDotChangedToolsStatusListener != null) {
            MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
        }
    }

    @Override
    public KeepImageView genNormalView(Context context) {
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
        view.setImageResource(R.drawable.hoverbtn_icon_quick_write_normal);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(view);
        return container;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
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
        view.setImageResource(R.drawable.hoverbtn_icon_quick_write_checked);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        container.addView(view);
        return container;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {
        HLog.d("wwz","强制关闭快写 quickStatus： " + btnStatus +" isContinueLiveChat： "+isContinueLiveChat);
        QuickWriteTeaManger.getInstance().forceRequestStopQuickWrite(isContinueLiveChat);
    }

    private void initListener() {
        // Maps module statuses to the button: 1 to CLOSE, 2 to NORMAL, 5 to CLOSE_WITH_MATERIAL, 4
        // to HIDE and 6 to HIDE_WITH_MATERIAL. Only 1 and 2 also broadcast the open (true) or
        // closed (false) message. Status 3 disables the view without changing its status, and
        // other values are ignored.
        mOnQuickHandWriteListener = (status) -> {
            HLog.d(TAG, "快写状态: " + status);
            switch (status) {
                case 1:
                    ContextMessage.sendMsg("action_quick_write_open_or_close", true);
                    setStatus(BtnStatus.CLOSE, true);
                    break;
                case 2:
                    ContextMessage.sendMsg("action_quick_write_open_or_close", false);
                    setStatus(BtnStatus.NORMAL, true);
                    break;
                case 5:
                    setStatus(BtnStatus.CLOSE_WITH_MATERIAL, true);
                    break;
                case 3:
                    setEnable(false);
                    break;
                case 4:
                    setStatus(BtnStatus.HIDE, true);
                    break;
                case 6:
                    setStatus(BtnStatus.HIDE_WITH_MATERIAL, true);
                    break;
            }
        };
        // Each callback acts only for toolType 10, with the same NORMAL, CLOSE and HIDE mapping
        // that the quick-choice button uses for type 5.
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
            @Override
            public void saveSuccessClose(int toolType) {
                if (toolType == 10) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void startToolsSuccess(int toolType) {
                super.startToolsSuccess(toolType);
                if (toolType == 10) {
                    HLog.d("wwz", "打点 快写 toolType： " + toolType);
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void normalClose(int toolType) {
                if (toolType == 10) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void prepareForceClose(int toolType) {
                if (toolType == 10) {
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void hideView(int toolType) {
                super.hideView(toolType);
                if (toolType == 10) {
                    setStatus(BaseBtnView.BtnStatus.HIDE, true);
                }
            }

            @Override
            public void showView(int toolType) {
                super.hideView(toolType);
                if (toolType == 10) {
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }
        };
        // The role is checked once at init, so only one of the two listeners is ever attached to
        // this instance.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        } else {
            QuickWriteTeaManger.getInstance().setOnQuickHandWriteListener(mOnQuickHandWriteListener);
        }
        // Each early return still reports the tap to SensorsData, so each tap is tracked once,
        // whether or not it acts.
        setOnClickListener((v) -> {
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
                HLog.d(TAG, "打点预告中,快写不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // childClick receives the status from before the tap, since nothing in this handler
            // changes btnStatus before the switch.
            childClick(btnStatus);
            switch (btnStatus) {
                case HIDE:
                case HIDE_WITH_MATERIAL:
                    //显示
                    HLog.d(TAG, "显示快写左侧列表");
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().showView(10);
                    } else {
                        QuickWriteTeaManger.getInstance().showQuickWriteList();
                    }
                    break;
                case NORMAL:
                    //开启
                    HLog.d(TAG, "开启快写");
                    // The non-maker start path notifies the before-status listener and then
                    // requests the start, with no connection check here.
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(10, 1);
                    } else {
                        if (mOnBtnBeforeStatusListener != null) {
                            mOnBtnBeforeStatusListener.onBeforeStatus(true);
                        }
                        QuickWriteTeaManger.getInstance().requestStartQuickWrite();
                    }
                    break;
                case CLOSE:
                    HLog.d(TAG, "关闭快写");
                    if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(10);
                    } else {
                        QuickWriteTeaManger.getInstance().requestStopQuickWrite();
                    }
                    break;
                // Only notifies the before-status listener and sends no request to the quick-write
                // manager.
                case CLOSE_WITH_MATERIAL:
                    HLog.d(TAG, "关闭快写 并开启材料");
                    if (mOnBtnBeforeStatusListener != null) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public String getDescribe() {
        return "快写";
    }

}
