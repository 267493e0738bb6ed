/*
 * Builds an explain button whose state (NORMAL, CLOSE, HIDE) follows callbacks from one of two
 * sources, chosen once in initListener by client role. For the course maker centre it listens to
 * MakerCenterManager tool events filtered to tool type 12 and drives the tool through
 * NewDotTeaPlayerModuleManager; for other clients it listens to ExplainManager status codes and
 * calls ExplainManager directly. A tap never sets the state itself; it requests start, show or
 * close according to the current state and waits for the listener to report the new state.
 * clearAll detaches both listeners, and forceClose hides the explain view through ExplainManager.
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
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.explain.tea.manager.ExplainManager;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

/**
 * 描述 : 讲解按钮
 */
public class ExplainBtnView extends BaseAnimView {

    private static final String TAG = "ExplainBtnView";
    /**
     * Used only when the client is not the course maker centre; it maps ExplainManager status
     * codes to button states.
     */
    private ExplainManager.OnQuickAnswerListener mExplainListener;
    /**
     * Used only for the course maker centre; each callback acts only when toolType is 12.
     */
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;
    private int height;

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    public ExplainBtnView(Context context) {
        super(context);
    }

    /**
     * attrs 属性集合
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public ExplainBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExplainBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Resolved before super.init so getItemHeight already returns the dimension during base
        // setup.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        // Both sources are detached whichever one was registered, so clearAll does not depend on
        // the role.
        ExplainManager.getInstance().setOnExplainStatusListener(null);
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        int markWd = (int) context.getResources().getDimension(R.dimen.dp_70);
        int markHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        int markImgHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView normalImageView = new KeepImageView(context);
        //外框大小
        normalImageView.setSize(markWd, markImgHg);
        RelativeLayout.LayoutParams keepLp = new RelativeLayout.LayoutParams(markWd, markHg);
        keepLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        normalImageView.setLayoutParams(keepLp);
        //外框里面ImageView
        ImageView imageViewTmp = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(markWd, markHg);
        imageViewTmp.setLayoutParams(lp);
        imageViewTmp.setImageResource(R.drawable.hoverbtn_icon_explain_normal);
        imageViewTmp.setScaleType(ImageView.ScaleType.FIT_XY);
        normalImageView.addView(imageViewTmp);
        return normalImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        int markWd = (int) context.getResources().getDimension(R.dimen.dp_70);
        int markHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        int markImgHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView animImageView = new KeepImageView(context);
        //外框大小
        animImageView.setSize(markWd, markImgHg);
        RelativeLayout.LayoutParams keepLp = new RelativeLayout.LayoutParams(markWd, markHg);
        keepLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        animImageView.setLayoutParams(keepLp);
        // 外框里面ImageView
        ImageView imageViewTmp = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(markWd, markHg);
        imageViewTmp.setLayoutParams(lp);
        imageViewTmp.setImageResource(R.drawable.hoverbtn_icon_explain_checked);
        imageViewTmp.setScaleType(ImageView.ScaleType.FIT_XY);
        animImageView.addView(imageViewTmp);
        return animImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isTeacherClick) {
        HLog.d(TAG,"强制关闭讲解");
        // The caller's isTeacherClick is passed straight to ExplainManager; a normal tap in CLOSE
        // state passes false instead.
        ExplainManager.getInstance().hideExplain(isTeacherClick);
    }

    private void initListener() {
        // Status 1 gives CLOSE, 2 gives NORMAL, 3 gives HIDE; any other value keeps the current
        // state.
        mExplainListener = explainStatus -> {
            HLog.d("BtnPopupManager", "讲解状态explainStatus: " + explainStatus);
            switch (explainStatus) {
                case 1:
                    setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                    break;
                case 2:
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                    break;
                case 3:
                    setStatus(BaseBtnView.BtnStatus.HIDE, true);
                    break;
                default:
                    break;
            }
        };
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
            @Override
            public void normalClose(int toolType) {
                // normalClose, saveSuccessClose and prepareForceClose all return tool 12 to
                // NORMAL; events for other tool types are ignored.
                if (toolType == 12) {
                    ExplainBtnView.this.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void saveSuccessClose(int toolType) {
                if (toolType == 12) {
                    ExplainBtnView.this.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void startToolsSuccess(int toolType) {
                // The base behaviour runs for every tool type; only type 12 moves this button to
                // CLOSE.
                super.startToolsSuccess(toolType);
                if (toolType == 12) {
                    HLog.d("wwz", "打点 讲解 toolType： " + toolType);
                    ExplainBtnView.this.setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void prepareForceClose(int toolType) {
                if (toolType == 12) {
                    ExplainBtnView.this.setStatus(BaseBtnView.BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void showView(int toolType) {
                super.hideView(toolType);
                if (toolType == 12) {
                    ExplainBtnView.this.setStatus(BaseBtnView.BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void hideView(int toolType) {
                super.hideView(toolType);
                if (toolType == 12) {
                    ExplainBtnView.this.setStatus(BaseBtnView.BtnStatus.HIDE, true);
                }
            }
        };
        // Exactly one listener is registered, chosen by role at init time; the click handler below
        // checks the role again on each tap.
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {// 制课助手
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        } else {// 教师端
            ExplainManager.getInstance().setOnExplainStatusListener(mExplainListener);
        }
        setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Taps do nothing except tracking when the quick-click check intercepts them or
                // BtnHelper reports that clicks are not allowed.
                if (BtnHelper.getInstance().isCanClick()) {
                    // Auto-pre blocks only starting from NORMAL; in HIDE or CLOSE the tap still
                    // shows or closes the explain view.
                    if (mIsAutoPre && btnStatus == BaseBtnView.BtnStatus.NORMAL) {
                        // 打点预告中不允许开启讲解
                        HLog.d(TAG, "打点预告中,讲解不开启 ");
                        ToastUtils.showShortSafe("打点预告中，暂不能操作");
                    } else {
                        // Called with the state as it was before this tap, before any start, show
                        // or close request is made.
                        childClick(btnStatus);
                        // No branch changes btnStatus here; the new state arrives later through
                        // the registered listener.
                        switch (btnStatus) {
                            case NORMAL:
                                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                                    // Asks the player module to put tool 12 into status 1; the
                                    // button turns CLOSE when startToolsSuccess reports back.
                                    NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(12, 1);
                                } else {
                                    // The before-status listener gets true before the explain view
                                    // opens; it is skipped when no listener is set.
                                    if (mOnBtnBeforeStatusListener != null) {
                                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                                    }
                                    ExplainManager.getInstance().showExplain();
                                }
                                break;
                            // HIDE means the explain view exists but is hidden, so the tap brings
                            // it back instead of starting a new one.
                            case HIDE:
                                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                                    NewDotTeaPlayerModuleManager.getInstance().showView(12);
                                } else {
                                    ExplainManager.getInstance().showExplainList();
                                }
                                break;
                            // In CLOSE state the tap closes the explain view, passing false as the
                            // teacher-click flag on the ExplainManager path.
                            case CLOSE:
                                if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                                    NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(12);
                                } else {
                                    ExplainManager.getInstance().hideExplain(false);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Tracking runs for every tap, including ones that were blocked or showed the auto-pre
            // toast.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public String getDescribe() {
        return "讲解";
    }
}
