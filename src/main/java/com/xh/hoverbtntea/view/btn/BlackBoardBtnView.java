/*
 * Builds a blackboard button whose click starts the blackboard through IBlackboardTeaManager,
 * sends a start request to the teacher over a socket message, or toggles a small popup, depending
 * on client role and class state. init resolves the row height and registers a status listener on
 * IBlackboardTeaManager; that listener switches the button between INVALID and NORMAL and asks
 * BtnPopupManager to refresh. clearAll undoes this by dismissing any open popup and unregistering
 * the listener, so it must be called before the view is discarded. The nested BlackBoardClickPopup
 * is created anew on each opening, placed to the left of the button, and its single text item
 * starts the blackboard and closes the popup.
 */
package com.xh.hoverbtntea.view.btn;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.BtnPopupManager;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;
import com.xh.teamoduleconfig.blackboard.IBlackboardTeaManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 描述 : 黑板按钮
 */
public class BlackBoardBtnView extends BaseAnimView {


    /**
     * Kept in a field so clearAll can pass the same instance to removeBlackboardStatusListener
     * that initListener registered.
     */
    private OnIBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener;
    /**
     * Null until showBlackboardPopup first runs; it is replaced by a new instance on every
     * opening, so only the last one shown can be dismissed from here.
     */
    private BlackBoardClickPopup mBoardClickPopup;
    private int height;


    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    public BlackBoardBtnView(Context context) {
        super(context);
    }

    /**
     * attrs 属性集合
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public BlackBoardBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlackBoardBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Resolved before super.init so getItemHeight returns the real dimension rather than 0 if
        // the base setup asks for it.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        initListener();
    }

    @Override
    public void clearAll() {
        // The popup is only dismissed when it exists and is on screen; a null or already closed
        // popup is left alone.
        if (mBoardClickPopup != null && mBoardClickPopup.isShowing()) {
            mBoardClickPopup.dismiss();
        }
        // Must match the registration in initListener, otherwise the manager keeps calling into
        // this detached view.
        IBlackboardTeaManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        // Idle-state icon: the same frame size as genAnimIconView, differing only in the normal
        // drawable.
        int markWd = (int) context.getResources().getDimension(R.dimen.dp_70);
        int markHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        int markImgHg = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView normalImageView = new KeepImageView(context);
        //外框大小
        normalImageView.setSize(markWd, markImgHg);
        // The frame is centred in its RelativeLayout parent, so the icon sits in the middle of the
        // row whatever the row width is.
        RelativeLayout.LayoutParams keepLp = new RelativeLayout.LayoutParams(markWd, markHg);
        keepLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        normalImageView.setLayoutParams(keepLp);
        //外框里面ImageView
        ImageView imageViewTmp = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(markWd, markHg);
        imageViewTmp.setLayoutParams(lp);
        imageViewTmp.setImageResource(R.drawable.hoverbtn_icon_blackboard_normal);
        // FIT_XY stretches the drawable to exactly fill the frame, ignoring its aspect ratio.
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
        // Same layout as genNormalView; only the checked drawable differs.
        imageViewTmp.setImageResource(R.drawable.hoverbtn_icon_blackboard_checked);
        imageViewTmp.setScaleType(ImageView.ScaleType.FIT_XY);
        animImageView.addView(imageViewTmp);
        return animImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    /**
     * Shown only when permission 18 is held and the base check also passes; if either is false the
     * entry is hidden.
     */
    @Override
    public boolean isValid() {
        //教师端没有权限，不显示入口
        return AppPermissionManager.getInstance().hasPermission(18) && super.isValid();
    }

    /**
     * Left empty on purpose, so a forced close of all tools does not affect the blackboard.
     */
    @Override
    public void forceClose(boolean isTeacherClick) {
        // 黑板不需要处理
    }

    private void initListener() {
        setOnClickListener(v -> {
            // When the quick-click check intercepts the tap, nothing is started, but the analytics
            // tracking below still runs.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                // Simple-app client: during a class the request goes to the teacher, otherwise the
                // blackboard starts locally.
                if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                    if (UpClassStateHelper.isUpClass()) {
                        sendStartBlackBoardMsgToTea();
                    } else {
                        IBlackboardTeaManager.getInstance().start();
                    }
                } else {
                    // Other clients: during a class the tap toggles the skip popup instead of
                    // starting at once; outside a class it starts immediately.
                    if (SignTipTeaManager.getInstance().isClassDoing()) { // 在上课中
                        showBlackboardPopup();
                    } else {
                        IBlackboardTeaManager.getInstance().start();
                    }
                }
            }
            // Recorded for every tap, including ones the quick-click check blocked.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Status 2 makes the button INVALID, statuses 1 and 3 make it NORMAL, and any other value
        // leaves the state unchanged.
        mBlackboardStatusListener = status -> {
            switch (status) {
                case 2:
                    setStatus(BaseBtnView.BtnStatus.INVALID, true);// 无效状态
                    break;
                case 1:
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);// 普通状态
                    break;
                case 3:
                    setStatus(BaseBtnView.BtnStatus.NORMAL, true);// 普通状态
                    break;
                default:
                    break;
            }
            // Runs for every status, even ones the switch ignores, so the button list is refreshed
            // on each callback.
            BtnPopupManager.getInstance().refreshBtn();
        };
        // Registered once per init; clearAll removes it.
        IBlackboardTeaManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
    }

    @Override
    public String getDescribe() {
        return "黑板";
    }

    /**
     * 学生端发给教师指令
     */
    private void sendStartBlackBoardMsgToTea() {
        // The target teacher id comes from the synchronised class configuration and is read at
        // send time, not cached.
        int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataString("BlackBoard");
        // Message type 633 with data string "BlackBoard" is what the teacher side receives for
        // this request.
        socketMessage.setMessageType(633);
        socketMessage.setMessageCreateByWwz();
        HLog.d("BlackBoard", "发送打开黑板消息：" + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teaId);
    }

    /**
     * 上课中 跳过黑板 弹窗
     */
    public void showBlackboardPopup() {
        // Acts as a toggle: a second tap while the popup is showing closes it instead of opening
        // another.
        if (mBoardClickPopup != null && mBoardClickPopup.isShowing()) {
            mBoardClickPopup.dismiss();
        } else {
            // Anchored on whatever activity AppManager reports as current when the tap happens.
            mBoardClickPopup = new BlackBoardClickPopup(AppManager.getAppManager().currentActivity());
            mBoardClickPopup.show(BlackBoardBtnView.this);
        }
    }

    /**
     * Popup with one "skip" text item that starts the blackboard right away; width and offsets
     * come from dimension resources.
     */
    public static class BlackBoardClickPopup extends PopupWindow {
        private static final String TAG = "BlackBoardClickPopup";
        private int width;
        private int height;
        private View contentView;
        private int shadowDistance;
        private TextView tvSkipBlackboard;
        private int marginRight;

        public BlackBoardClickPopup(Activity context) {
            width = (int) context.getResources().getDimension(R.dimen.dp_204);
            height = (int) context.getResources().getDimension(R.dimen.dp_76);
            marginRight = (int) context.getResources().getDimension(R.dimen.dp_8);
            shadowDistance = (int) context.getResources().getDimension(R.dimen.dp_9);
            // Inflated with a null parent, so the layout root's own layout params are not applied;
            // the window size set below governs instead.
            contentView = LayoutInflater.from(context).inflate(R.layout.tea_hoverbtn_board_click_popup, null);
            setContentView(contentView);
            this.setWidth(width);
            // The window height wraps its content; the height field is only used to compute the
            // vertical offset in show.
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setOutsideTouchable(true);
            findView();
            initListener();
        }

        public void show(View v) {
            // Moves the popup left by its own width plus the margin and then back by the shadow;
            // for example, with 204, 8 and 9 px the offset is -(204 + 8) + 9 = -203.
            int offsetX = -(width + (marginRight)) + shadowDistance;
            // showAsDropDown starts below the anchor, so this moves up by half the anchor plus
            // half the popup plus the shadow; with a 52 px anchor, a 76 px popup and a 9 px
            // shadow: -9 - 38 - 26 = -73, centring the popup on the anchor.
            int offsetY = -(shadowDistance) - (height / 2) - (v.getHeight() / 2);
            this.showAsDropDown(v, offsetX, offsetY);
        }

        private void findView() {
            tvSkipBlackboard = (TextView) contentView.findViewById(R.id.tv_skip_blackboard);
        }

        private void initListener() {
            tvSkipBlackboard.setOnClickListener(v -> {
                // The blackboard starts and the popup closes only when the tap is not intercepted
                // as a quick repeat.
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    IBlackboardTeaManager.getInstance().start();
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
