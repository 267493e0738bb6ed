/*
 * Builds the floating button panel from a layout and attaches it to, or detaches it from, an
 * activity's content view. The constructor inflates the view tree, looks up its parts and reads
 * screen sizes. It then picks a role-specific layout helper and wires the animation and touch
 * assistants, with a touch callback that advances the animation state. The sync, cloud, prepare
 * and body flags are only stored by their setters. They reach the helper when isShowBody() runs,
 * which show() calls before deciding what to display. clearAll() tears down the helper, top bar,
 * assistants and container in turn.
 */
package com.xh.hoverbtntea;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.authority.AppPermissionManager;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.hoverbtntea.assist.BtnAnimAssist;
import com.xh.hoverbtntea.assist.BtnTouchAssist;
import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.rule.coursemaker.BtnCourseMakerHelper;
import com.xh.hoverbtntea.rule.online.BtnOnlineLayoutHelper;
import com.xh.hoverbtntea.rule.percent.BtnPercentLayoutHelper;
import com.xh.hoverbtntea.rule.smart.BtnSmartLayoutHelper;
import com.xh.hoverbtntea.view.BtnContentView;
import com.xh.hoverbtntea.view.KeepSizeGroup;
import com.xh.hoverbtntea.view.StretchImgView;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.signtip.SignTipTeaManager;
import com.xh.smartclasstch.R;

import frame.utils.MLog;
import frame.utils.ScreenUtil;
import frame.utils.ViewUtil;
import frame.view.RadiusView;

/**
 * 浮动按钮布局管理类
 */
public class BtnLayout {

    /**
     * PARENT_TAG serves only as the parent tag for MLog output in isShowBody().
     */
    private static String PARENT_TAG = "BtnPopup";
    private static final String TAG = "BtnLayout";

    public static final int NUM_MAX_COUT = 99;//消息显示最大数值

    private KeepSizeGroup ksgParent;
    private RadiusView rvDirectBg;
    private StretchImgView sivDirect;

    private View viewBg1;
    private View viewBg2;

    private BaseBtnLayoutHelper mBtnLayoutHelper;
    private BtnTouchAssist mBtnTouchAssist;
    private BtnAnimAssist mBtnAnimAssist;
    private BtnTopLayout mBtnTopLayout;

    private BtnContentView contentView;

    private int width;
    private int screenWidth;
    private int screenHeight;

    //同步初始化状态
    private boolean isSync;
    //预布置开始状态
    private boolean isHidePrepareView;
    private boolean isCloudSyn;
    /**
     * isShowBody defaults to true, so the body is requested until setShowBody(false) is called.
     */
    private boolean isShowBody = true;

    /**
     * 是否显示
     */
    private boolean isShow;

    /**
     * The order matters. findView() must run first, because it creates mBtnTopLayout and the view
     * references that initView() and both assistants receive.
     */
    public BtnLayout(Activity activity) {
        Log.d(TAG, "init: activity: " + activity);
        contentView = (BtnContentView) LayoutInflater.from(activity).inflate(R.layout.tea_hoverbtn_layout, null);

        findView();
        initConfig(activity);
        initView(activity);

        mBtnLayoutHelper = genBtnLayoutHelper(activity);

        mBtnAnimAssist = new BtnAnimAssist(this, activity, contentView, mBtnTopLayout, ksgParent, rvDirectBg, sivDirect);
        // The lambda reads mBtnAnimAssist when a touch fires. Because the animation assistant is
        // created on the line above, the field is already set by then.
        mBtnTouchAssist = new BtnTouchAssist(activity, contentView, mBtnTopLayout, sivDirect,
                () -> mBtnAnimAssist.switchNextStatus(activity));
    }

    /**
     * 设置是否全部为可操作状态
     *
     * @param isAllEnable boolean
     */
    public void setAllEnable(boolean isAllEnable) {
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.setAllBtnEnable(isAllEnable);
        }
    }


    /**
     * Role checks run in a fixed order, and the first match wins. BtnOnlineLayoutHelper is the
     * fallback when no earlier role applies.
     */
    private BaseBtnLayoutHelper genBtnLayoutHelper(Activity activity) {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            return new BtnSmartLayoutHelper(activity, this);
        } else if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            return new BtnPercentLayoutHelper(activity, this);
        } else if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return new BtnCourseMakerHelper(activity, this);
        } else {
            return new BtnOnlineLayoutHelper(activity, this);
        }
    }

    public boolean hasTouch() {
        // Returns false before the touch assistant exists.
        return mBtnTouchAssist != null && mBtnTouchAssist.hasTouch();
    }

    /**
     * 刷新菜单状态
     */
    public void refreshLayout() {
        if (mBtnAnimAssist != null) {
            // The refresh uses whichever activity AppManager reports as current, which can differ
            // from the one given to the constructor.
            mBtnAnimAssist.refreshMenuStatus(AppManager.getAppManager().currentActivity());
        }
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public void setCloudSyn(boolean cloudSyn) {
        isCloudSyn = cloudSyn;
    }

    /**
     * 根据课前准备桌面设置左侧面板的显示
     *
     * @param hidePrepareView boolean
     */
    public void setHidePrepareView(boolean hidePrepareView) {
        isHidePrepareView = hidePrepareView;
    }

    public void setShowBody(boolean showBody) {
        isShowBody = showBody;
    }

    /**
     * 获取左边列表中当前正在播报中的按钮
     */
    public BaseBtnView getDoingBtnView() {
        return mBtnLayoutHelper.getDoingBtnView();
    }

    /**
     * 设置为非同步上课状态
     */
    public void setNoSynViewList() {
        if (null != mBtnLayoutHelper) {
            // false is passed straight to the helper while the isSync field is left as it was. The
            // next isShowBody() call therefore pushes the stored isSync again.
            mBtnLayoutHelper.setIsSync(this, false);
        }
    }

    /**
     * 将同步上课的重置
     */
    public void setReset() {
        if (null != mBtnLayoutHelper) {
            mBtnLayoutHelper.setRestAllBtn();
        }
    }

    /**
     * 获得当前是否显示左侧的列表
     */
    public boolean isShowBody() {
        // Despite its name, this method also pushes every stored flag into the helper. It sends
        // the current class-in-progress state and answer mode from permission 106 as well, so
        // calling it changes helper state.
        if (mBtnLayoutHelper != null) {
            MLog.d(PARENT_TAG, TAG,
                    "isShowBody: isSync: " + isSync + " isClassDoing: " + SignTipTeaManager.getInstance().isClassDoing()
                            + " isHidePrepareView: " + isHidePrepareView + " isCloudSyn: " + isCloudSyn + " isShowBody: " + isShowBody);
            mBtnLayoutHelper.setIsSync(this, isSync);
            mBtnLayoutHelper.setIsClassDoing(SignTipTeaManager.getInstance().isClassDoing());
            mBtnLayoutHelper.setPrePareViewStatus(this, isHidePrepareView);
            mBtnLayoutHelper.setStudentListViewStatus(isCloudSyn, isHidePrepareView);
            mBtnLayoutHelper.setShowBody(isShowBody);
            mBtnLayoutHelper.setAnswerMode(AppPermissionManager.getInstance().hasPermission(106));
        }
        // The result comes from the container view's own state after the helper update. It is
        // false if the container was never found.
        return ksgParent != null && ksgParent.isShowBody();
    }

    public void refreshTopVisibility(boolean showEndClassTime, boolean showBody) {
        //根据上课时间显示/隐藏下课时间
        if (mBtnTopLayout != null) {
            mBtnTopLayout.setEndTimeVisibility(showEndClassTime, showBody);
        }
    }

    public void show(BaseActivity activity) {
        // Removing the view first keeps a repeated show() from adding the panel twice.
        hide();//防止重复添加控件
        isShow = true;

        boolean isShowTime = SignTipTeaManager.getInstance().isShowEndClassTime();
        // Evaluated before the view is attached, so the helper has already applied the flags when
        // the panel appears.
        boolean isShowBody = isShowBody();

        Log.d(TAG, "show: (screenWidth - width): " + (screenWidth - width)
                + " isShowTime："+ isShowTime +" isShowBody："+ isShowBody);

        ViewUtil.addView((ViewGroup) activity.getContentView(), contentView, ViewUtil.ViewLevel.HIGH);

        //是否显示弹出内容部分
        if (isShowBody) {
            rvDirectBg.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            ksgParent.setVisibility(View.VISIBLE);
        } else {
            rvDirectBg.setVisibility(View.GONE);
            sivDirect.setVisibility(View.GONE);
            ksgParent.setVisibility(View.GONE);
        }

        // The top position is pinned only when the end time shows and the body is hidden. For
        // example, time shown with the body visible releases the pin, as does time hidden with the
        // body hidden.
        if (isShowTime && !isShowBody) {
            //只有在需要显示时间且隐藏弹出内容部分时才固定最上方位置
            mBtnTouchAssist.fixToMinTop();
        } else {
            mBtnTouchAssist.releaseMinTop();
        }

        refreshTopVisibility(isShowTime, isShowBody);
    }

    public void addView(BaseBtnView view) {
        ksgParent.addView(view);
    }

    public void clearAll() {
        Log.d(TAG, "clearAll: ");
        if (mBtnLayoutHelper != null) {
            mBtnLayoutHelper.clearAll();
        }
        // The helper is cleared before the top bar. The panel is detached only if currently shown,
        // and the assistants and container are cleared last.
        mBtnTopLayout.clearAll();

        if (isShow) {
            hide();
        }

        if (mBtnAnimAssist != null) {
            mBtnAnimAssist.clearAll();
        }
        if (mBtnTouchAssist != null) {
            mBtnTouchAssist.clearAll();
        }
        if (ksgParent != null) {
            ksgParent.clearAll();
        }
    }

    private void initConfig(Activity activity) {
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getContentHeight(activity);
        // The 60dp dimension is converted to pixels here; in this class it is only used in the
        // show() log.
        width = (int) activity.getResources().getDimension(R.dimen.dp_60);
    }

    private void findView() {
        rvDirectBg = contentView.findViewById(R.id.rv_direct_bg);
        sivDirect = contentView.findViewById(R.id.siv_direct);

        ksgParent = contentView.findViewById(R.id.ksg_parent);
        viewBg1 = contentView.findViewById(R.id.view_bg1);
        viewBg2 = contentView.findViewById(R.id.view_bg2);

        // The top bar shares sivDirect and both background views with this class.
        mBtnTopLayout = new BtnTopLayout(this, contentView, viewBg1, viewBg2, sivDirect);
    }

    private void initView(Context context) {
        ksgParent.setItemSpace(context, 0, 0, 0);

        // Sets a mostly transparent black, with an alpha of 0x14 out of 0xFF.
        rvDirectBg.setColor(0x14000000);
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide() {
        Log.d(TAG, "hide: ");

        ViewUtil.removeFromParent(contentView);
        // isShow becomes false even if the panel had no parent.
        isShow = false;
    }
}
