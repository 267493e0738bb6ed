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
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.pdf.PdfModuleManager;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.player.NewDotTeaPlayerModuleManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

/**
 * 备课文件
 */
public class FileBtnView extends BaseAnimView {
    private int height;
    private BaseBtnView.OnOtherBtnStatusListener onOtherBtnStatusListener;
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener;

    /**
     * Statuses reported by the PDF module. In onStatusChange, SHOW turns the button to CLOSE,
     * CLOSE returns it to NORMAL, HIDE hides it, and SHOW_WITH_REST switches it to
     * CLOSE_WITH_MATERIAL. Any other value is only logged.
     */
    public static final int STATUS_SHOW = 1;
    public static final int STATUS_CLOSE = 2;
    //隐藏
    public static final int STATUS_HIDE = 4;
    //关闭答疑材料并打开休息状态
    public static final int STATUS_SHOW_WITH_REST = 5;

    public FileBtnView(Context context) {
        super(context);
    }

    public FileBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Assigned before super.init, so getItemHeight already returns the real height if it is
        // read during base initialization. Before this line it is 0.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        // Listeners are wired only after the base init has run, so no callback calls setStatus on
        // an uninitialized view.
        initListener();
    }

    @Override
    public void clearAll() {
        MakerCenterManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // Frame and image share the dp_70 width and the dp_36 height. getDimension returns float
        // pixels, and the cast truncates them.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int iconWidth = (int) context.getResources().getDimension(R.dimen.dp_36);
        int number = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, number);
        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(width, iconWidth);
        flParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(flParams);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(width, iconWidth));
        iv.setImageResource(R.drawable.hoverbtn_icon_file);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(iv);
        return keepImageView;
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        // Same layout as genNormalView; only the drawable differs.
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int iconWidth = (int) context.getResources().getDimension(R.dimen.dp_36);
        int number = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, number);
        RelativeLayout.LayoutParams flParams = new RelativeLayout.LayoutParams(width, iconWidth);
        flParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(flParams);
        ImageView iv = new ImageView(context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(width, iconWidth));
        iv.setImageResource(R.drawable.hoverbtn_icon_file_checked);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(iv);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {
        // isContinueLiveChat is only logged, and the close is the same either way.
        HLog.d("FileBtnView", "强制关闭 文件 isContinueLiveChat " + isContinueLiveChat +  " btnStatus: " + btnStatus);

        // Passes true, whereas the CLOSE click path passes false.
        PdfModuleManager.getInstance().closePrepareTask(true);
    }

    @Override
    public String getDescribe() {
        return "文件";
    }

    @Override
    public void addOtherBtnStatusListener(BaseBtnView.OnOtherBtnStatusListener listener) {
        // Only one listener is kept, and a later call replaces it. It is read only on the
        // maker-center NORMAL click path.
        onOtherBtnStatusListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initListener() {

        PdfModuleManager.getInstance().setOnPdfTaskListener();
        PdfModuleManager.getInstance().setiFileBtinViewCallback(new PdfModuleManager.IFileBtinViewCallback() {
            @Override
            public void onStatusChange(int status) {
                HLog.d("FileBtnView", "文件状态 status: " + status);
                switch (status) {
                    case STATUS_SHOW:
                        setStatus(BtnStatus.CLOSE, true);
                        break;
                    case STATUS_CLOSE:
                        setStatus(BtnStatus.NORMAL, true);
                        break;
                    case STATUS_HIDE:
                        setStatus(BtnStatus.HIDE, true);
                        break;
                    case STATUS_SHOW_WITH_REST:
                        setStatus(BtnStatus.CLOSE_WITH_MATERIAL, true);
                        break;
                }
            }
        });


        //初始化从属工具类需要实现的对象
        newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
            // Tool type 2 is the value this button sends with doToolsStatus and checkNormalClose.
            // Events for other tool types are ignored. A successful start sets CLOSE, and every
            // kind of close sets NORMAL.
            @Override
            public void saveSuccessClose(int toolType) {
                if(toolType == 2) {
                    setStatus(BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void startToolsSuccess(int toolType) {
                super.startToolsSuccess(toolType);
                if(toolType == 2) {
                    HLog.d("dev", "打点 文件 toolType： " + toolType);
                    setStatus(BtnStatus.CLOSE, true);
                }
            }

            @Override
            public void normalClose(int toolType) {
                if(toolType == 2) {
                    setStatus(BtnStatus.NORMAL, true);
                }
            }

            @Override
            public void prepareForceClose(int toolType) {
                if(toolType == 2) {
                    setStatus(BtnStatus.NORMAL, true);
                }
            }

            // This event carries no tool type, so it always switches the button to CLOSE.
            @Override
            public void enableDoFileBtnOpenStatus() {
                super.enableDoFileBtnOpenStatus();
                setStatus(BtnStatus.CLOSE, true);
            }
        };

        //addNewDotChangedToolsStatusListener
        if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            // Registered only for the course maker center role. Otherwise none of the callbacks
            // above ever fire.
            MakerCenterManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
        }



        // Every exit, early or not, reports the click to SensorsData exactly once. Guards run in
        // this order: quick repeat click, then the global click lock, then auto preview. The click
        // never sets the status itself; status changes come back through the callbacks above.
        setOnClickListener(view -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (!BtnHelper.getInstance().isCanClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // During auto preview only opening is blocked. A file that is already open can still
            // be closed.
            if (mIsAutoPre && btnStatus == BtnStatus.NORMAL) {
                HLog.d("FileBtnView", "打点预告中,文件不开启 ");
                ToastUtils.showShortSafe("打点预告中，暂不能操作");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // childClick receives the status from before this click.
            childClick(btnStatus);
            switch (btnStatus) {
                case HIDE:
                    // While hidden, a click shows the prepare-task list instead of opening a file.
                    PreparetaskModuleManager.getInstance().showList();
                    break;
                case NORMAL:
                    HLog.d("FileBtnView", "备课文件开启 mOnBtnBeforeStatusListener: " + mOnBtnBeforeStatusListener);

                    HLog.d("FileBtnView", "备课文件开启 onOtherBtnStatusListener: " + onOtherBtnStatusListener);

                    // In the maker center, the open goes through the new-dot player. If another
                    // button is open, fileBtnOpenCheck is used instead of a direct open. The early
                    // return skips onBeforeStatus and openPrepareTask.
                    if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        if(onOtherBtnStatusListener != null && onOtherBtnStatusListener.isOtherBtnOpen()) {
                            NewDotTeaPlayerModuleManager.getInstance().fileBtnOpenCheck();
                        }
                        else {
                            NewDotTeaPlayerModuleManager.getInstance().doToolsStatus(2,
                                    1);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if (null != mOnBtnBeforeStatusListener) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(false);
                    }
                    PreparetaskModuleManager.getInstance().openPrepareTask();

                    break;
                case CLOSE:
                    HLog.d("FileBtnView", "备课文件关闭");
                    // In the maker center only checkNormalClose runs, and the prepare-task and PDF
                    // closes below are skipped.
                    if(RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
                        NewDotTeaPlayerModuleManager.getInstance().checkNormalClose(2);
                        break;
                    }

                    PreparetaskModuleManager.getInstance().closePrepareTask();
                    PdfModuleManager.getInstance().closePrepareTask(false);
                    break;
                case CLOSE_WITH_MATERIAL:
                    HLog.d("FileBtnView", "关闭答疑材料 并开启课间休息");
                    // Only notifies the before-status listener with true; nothing is closed here.
                    if (null != mOnBtnBeforeStatusListener) {
                        mOnBtnBeforeStatusListener.onBeforeStatus(true);
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

    }

}
