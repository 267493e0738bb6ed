/*
 * Builds the teacher home screen, which hosts either a calendar fragment or a full class-list
 * fragment in one container, plus a side drawer of entry points whose visibility depends on the
 * client role reported by RoleJudgmentHelper. initView wires the views, restores fragments by tag,
 * picks the starting fragment, starts module singletons and handles any classroom id carried by
 * the launch intent. User actions and presenter callbacks both go through this activity: filters
 * are forwarded to whichever fragments exist, and edit-mode state is relayed between TopEditView
 * and the list fragment. onDestroy releases the receiver, the listeners and the singletons set up
 * at start.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.uilib.ondrawable.OneDrawable;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.livechat.util.VolumeChangeManagerHelper;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.business_module.wifipower.WifiPowerManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.XHApplication;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.receiver.PlatformExitOrLoginReceiver;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.PermissionReqManager2;
import com.xh.common.util.Utils;
import com.xh.communits.DrawableIconToos;
import com.xh.filecheck.FileCheckManager;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.ui.CurriculumCentreActivity;
import com.xh.smartclasstch.homepage.presenter.impl.TeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.ui.ICalendarDateListener;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePage;
import com.xh.smartclasstch.homepage.widget.TopEditView;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.invalid.ui.ArchiveListActivity;
import com.xh.smartclasstch.invalid.ui.RecycleListActivity;
import com.xh.smartclasstch.objectmanager.ui.impl.ObjectManagementActivity;
import com.xh.smartclasstch.personalcenter.ui.impl.PersonalCenterActivityNew;
import com.xh.xhcore.common.http.XHMicroServerV3;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.box.BoxServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the view for TeacherHomePagePresenter and as click, long-click, edit-status and
 * calendar-date listener, so most callbacks here forward to the presenter, the fragments or
 * TopEditView.
 */
public class TeaHomePageActivity extends BaseActivity<ITeacherHomePage, TeacherHomePagePresenter>
        implements ITeacherHomePage, View.OnClickListener, View.OnLongClickListener, IEditStatusView, ICalendarDateListener {
    /**
     * Static and shared, so other classes can read the raw screen position of the latest
     * ACTION_DOWN, which dispatchTouchEvent writes.
     */
    public static Point point = new Point();
    private ImageView ivMenu, ivFilter, ivSearch;
    private View ivPersonalCenter, ivChoiceStu, ivShare;
    /**
     * Both fragment fields may be null until checkFragment first creates or finds them, so every
     * use below checks for null.
     */
    private ClassListFragment allClassFragment;
    private ClassCalendarFragment calendarFragment;
    private TopEditView topEditView;
    private TextView tvHomeTitle;
    private DrawerLayout mDrawerLayout;
    private PlatformExitOrLoginReceiver mExitOrLoginReceiver;
    private View tvRecycleBin, tvNarratorLibrary, tvArchive, llViewSelector, tvAllClass, viewDirectAll, viewDirectDay;
    private TextView tvChooseDay;
    private AutoScrollRelativeLayout autoScrollView;
    /**
     * Created at the end of initView and cleared in onDestroy; setPowerExitShow does nothing
     * before it exists.
     */
    private PowerExitAssist mPowerExitAssist;
    /**
     * Kept in a field so onDestroy can remove the same listener instance that initView registered
     * with AppPermissionManager.
     */
    private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener;

    @Override
    public TeacherHomePagePresenter initPresenter() {
        return new TeacherHomePagePresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_home_page_activity_new;
    }

    @Override
    public void initView() {
        mDrawerLayout = generateFindViewById(R.id.drawer_layout);
        ivMenu = generateFindViewById(R.id.iv_menu);
        tvHomeTitle = generateFindViewById(R.id.tvHomeTitle);
        ivFilter = generateFindViewById(R.id.ivFilter);
        // Built before ivSearch is looked up and applied to it further down; 0.4f is passed to the
        // dark-mode drawable factory as given.
        Drawable searchDrawableIcon = OneDrawable.createBgDrawableWithDarkMode(this, R.mipmap.teacher_search_icon, 0.4f);
        ivPersonalCenter = generateFindViewById(R.id.ivPersonalCenter);
        ivChoiceStu = generateFindViewById(R.id.ivChoiceStu);
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            // 课程制作中心隐藏对象管理和筛选入口
            ivChoiceStu.setVisibility(View.GONE);
            ivFilter.setVisibility(View.GONE);
        }
        ivSearch = generateFindViewById(R.id.ivSearch);
        ivSearch.setImageDrawable(searchDrawableIcon);
        ivShare = generateFindViewById(R.id.ivShare);
        tvRecycleBin = generateFindViewById(R.id.tv_recycle_bin);
        tvNarratorLibrary = generateFindViewById(R.id.tv_narrator_library);
        tvArchive = generateFindViewById(R.id.tv_archive);
        llViewSelector = generateFindViewById(R.id.ll_view_selector);
        // isSupportDayView returns true, so the day/all selector is shown and the plain title is
        // hidden.
        llViewSelector.setVisibility(isSupportDayView() ? View.VISIBLE : View.GONE);
        tvHomeTitle.setVisibility(isSupportDayView() ? View.GONE : View.VISIBLE);
        tvChooseDay = generateFindViewById(R.id.tv_choose_day);
        tvChooseDay.setText(isWeekCalendar() ? "周课表" : "今日");
        tvAllClass = generateFindViewById(R.id.tv_all_text);
        viewDirectAll = generateFindViewById(R.id.view_direct_all);
        viewDirectDay = generateFindViewById(R.id.view_direct_day);
        topEditView = generateFindViewById(R.id.top_edit_view);
        RelativeLayout rlTopView = generateFindViewById(R.id.rlTopView);
        autoScrollView = generateFindViewById(R.id.auto_scroll_view);
        autoScrollView.setView(rlTopView);

        // Within the view this method sets up, the checks below leave the share entry visible for
        // every role except the correct-center client, which hides it again.
        if (!ClassRoomConfig.getInstance().isFromTrainingPlatform() && (RoleJudgmentHelper.getInstance().isBaiFenYunApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp())) {
            // 非培训平台进入的指定应用显示资源分享入口
            ivShare.setVisibility(View.VISIBLE);
        }
        if (!RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            // 分享资源
            ivShare.setVisibility(View.VISIBLE);
        }

        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            // 课程制作中心显示解说员资源库入口
            tvNarratorLibrary.setVisibility(View.VISIBLE);
        }
        // Runs after the show rules above, so for the correct-center client these hides always
        // win.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            // 批阅中心 隐藏分享 回收站 归档 对象管理
            ivShare.setVisibility(View.GONE);
            tvRecycleBin.setVisibility(View.GONE);
            tvArchive.setVisibility(View.GONE);
            ivChoiceStu.setVisibility(View.GONE);
        }
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            // 简约应用不显示侧边栏（抽屉栏）
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ivMenu.setVisibility(View.GONE);
        }

        XHCalendarNewManager.getInstance().init(this);

        // Asks the presenter to restore any classroom in progress before the fragments are chosen.
        presenter.recoveryClassRoom();
        // After the activity is recreated, the fragment manager may already hold the fragments
        // under these tags; reading them here lets checkFragment hide or show them instead of
        // adding duplicates. Tag HomeFragment_0 is the calendar and HomeFragment_1 is the class
        // list.
        calendarFragment = (ClassCalendarFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_" + 0);
        allClassFragment = (ClassListFragment) getSupportFragmentManager().findFragmentByTag("HomeFragment_" + 1);
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            // 批阅客户端展示专属的「班级列表」
            showCorrectCenterFragment();
        } else {
            checkFragment(0);
        }
        initListLimit();
        initListener();
        initBox();
        initModuleSDK();
        mPowerExitAssist = new PowerExitAssist(this, getContentView());
        // Non-week-calendar clients get color_14FFFFFF on both the top bar and the status-bar
        // strip; week-calendar clients keep the layout colors.
        boolean b = !isWeekCalendar();
        if (b) {
            rlTopView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
            generateFindViewById(R.id.top_status_bar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_14FFFFFF));
        }
        // Initializes the answer SDK right away if permission code 106 is already granted;
        // otherwise the listener below runs it once that code is granted. If the permission is
        // present now and granted again later, init can run twice.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            answerSdkInit();
        }
        onGetPermissionListener = (permissionCode, authorize) -> {
            if (106 == permissionCode && authorize) {
                answerSdkInit();
            }
        };
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
        // Only the launch intent is checked here.
        checkScheme(getIntent());
        PermissionReqManager2.INSTANCE.checkSpecialPermission(this, () -> null);
    }

    /**
     * 处理外部链接携带的课堂 id，存在时检查该课堂状态
     */
    private void checkScheme(Intent intent) {
        // Reads the classroomId query parameter of the launch URI; with no URI, or an empty or
        // missing parameter, nothing happens. For a URI ending in ?classroomId=abc, a
        // ClassRoomDetail holding only that id goes to the presenter to check the classroom
        // status.
        Uri data = intent.getData();
        if (null != data) {
            String classroomId = data.getQueryParameter("classroomId");
            if (!TextUtils.isEmpty(classroomId)) {
                ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                classRoomDetail.setClassroomId(classroomId);
                presenter.checkClassRoomStatus(classRoomDetail);
            }
        }
    }

    private void answerSdkInit() {
        Map<String, Object> requestParams = new HashMap<>();
        // The user may be null; environment then falls back to 1, while the URL and the two flags
        // are always the same.
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        HLog.d("TeaHomePageActivity", "answerSdkInit 初始化: user: " + user);
        requestParams.put("environment", user != null ? user.getEnvironment() : 1);
        requestParams.put("requestUrl", XHMicroServerV3.getInstance().getActualIp("CB114002"));
        requestParams.put("enableLog", true);
        requestParams.put("isCheckDeviceState", true);
        // The map is serialized to a JSON string and sent under the INIT_SDK command.
        AnswerSdkKt.answerSdkService(this, "INIT_SDK", GsonUtil.toJsonStr(requestParams));
    }

    public void setPowerExitShow(boolean isShow) {
        if (mPowerExitAssist != null) {
            mPowerExitAssist.setShow(isShow);
        }
    }

    public AutoScrollRelativeLayout getAutoScrollView() {
        return autoScrollView;
    }

    /**
     * Position 0 selects the calendar and any other value selects the class list. For position 1:
     * tvAllClass is disabled, tvChooseDay is enabled, viewDirectAll is shown and viewDirectDay
     * hidden, the calendar is hidden, and the list is found by its tag or created. tabClick runs
     * only when an existing list is shown again, not on first creation.
     */
    public void checkFragment(int position) {
        tvAllClass.setEnabled(position == 0);
        tvChooseDay.setEnabled(position != 0);
        viewDirectAll.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewDirectDay.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Top scrolling is allowed only on the calendar page of week-calendar clients; every other
        // case turns it off.
        autoScrollView.setTopScrollEnable(isSupportDayView() && isWeekCalendar() && (position == 0));
        // When day view is off, position is ignored and the list is always shown.
        if (!isSupportDayView() || position != 0) {
            if (this.calendarFragment != null) {
                transaction.hide(this.calendarFragment);
            }
            // The field is read again by tag so a fragment restored by the system is reused rather
            // than added a second time.
            this.allClassFragment = (ClassListFragment) fm.findFragmentByTag("HomeFragment_" + 1);
            if (allClassFragment == null) {
                allClassFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.ALL, "");
                transaction.add(R.id.fl_container, allClassFragment, "HomeFragment_" + 1);
            } else {
                allClassFragment.tabClick();
                transaction.show(allClassFragment);
            }

        } else {
            if (this.allClassFragment != null) {
                transaction.hide(this.allClassFragment);
            }
            this.calendarFragment = (ClassCalendarFragment) fm.findFragmentByTag("HomeFragment_" + 0);
            if (calendarFragment == null) {
                this.calendarFragment = ClassCalendarFragment.newInstance();
                transaction.add(R.id.fl_container, this.calendarFragment, "HomeFragment_" + 0);
            } else {
                transaction.show(calendarFragment);
            }
        }

        // commitAllowingStateLoss does not throw when it is called after state has been saved, but
        // that change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment class is loaded by name with reflection. If its tag is already present, as
     * after recreation, the method returns so that no second copy is added. If the class cannot be
     * found or built, the exception is only printed and the container stays empty.
     */
    private void showCorrectCenterFragment() {
        try {
            if (getSupportFragmentManager().findFragmentByTag("CorrectClassListFragment") != null) {
                return;
            }
            Class cls = Class.forName("com.xh.correctcenter.ui.CorrectClassListFragment");
            Fragment fragment = (Fragment) cls.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fl_container, fragment, "CorrectClassListFragment");
            transaction.commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void initModuleSDK() {
        // These singletons are released in onDestroy (FileCheckManager, WifiPowerManager,
        // VolumeChangeManagerHelper), so their init and cleanup are tied to this activity's life.
        FileCheckManager.getInstance().init(FilePathUtil.getXueHaiFileBasePath());
        ScreenRecordManager.getInstance().init();
        AppPermissionManager.getInstance().init();
        VolumeChangeManagerHelper.getInstance(this).init();
        WifiPowerManager.getInstance().init();
    }


    private void initListener() {
        ivMenu.setOnClickListener(this);
        // Only the title has a long-click listener; see onLongClick.
        tvHomeTitle.setOnLongClickListener(this);
        ivFilter.setOnClickListener(this);
        ivPersonalCenter.setOnClickListener(this);
        ivChoiceStu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvRecycleBin.setOnClickListener(this);
        tvArchive.setOnClickListener(this);
        // The receiver is registered during listener setup and unregistered in onDestroy, with a
        // null check.
        registerBroadcastReceiver();
        tvChooseDay.setOnClickListener(this);
        tvAllClass.setOnClickListener(this);
        tvNarratorLibrary.setOnClickListener(this);
        // Relays edit-mode actions from the top bar to the list fragment; the calendar fragment
        // takes no part in edit mode.
        topEditView.setOnCallBackListener(new TopEditView.OnEditChangeListener() {
            @Override
            public void onCheckChange(boolean isChecked) {
                if (allClassFragment != null) {
                    allClassFragment.setAllSelectStatus(isChecked);
                }
            }

            @Override
            public void onCancelClick() {
                // Cancel hides the bar first, then leaves edit mode in the list fragment if one
                // exists.
                topEditView.setVisibility(View.GONE);
                if (allClassFragment != null) {
                    allClassFragment.cancelEditMode();
                }
            }
        });
    }

    private void initBox() {
        // Runs the same school-mode and box-status checks that netWorkChange repeats when Wi-Fi
        // connects; the callback here only logs each service type and whether it is enabled.
        SchoolModelManager.getInstance().checkSchoolMode();
        BoxServer.getInstance().checkBoxStatus(cluster -> {
            Map<String, ServiceStatus> statusMap = cluster.getServiceStatusMap();
            if (statusMap.isEmpty()) {
                HLog.d("TeacherHomePageActivity", "statusMap.isEmpty");
            } else {
                for (ServiceStatus serviceStatus : statusMap.values()) {
                    HLog.d("TeacherHomePageActivity", "checkBoxStatus = " + serviceStatus.getServerType() + " : " + serviceStatus.isEnable());
                }
            }
        });
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // Besides the session-reset action noted below, the launcher exit action is also delivered
        // to PlatformExitOrLoginReceiver.
        filter.addAction("com.xh.launcher.exit");
        // 注册broadcast Receiver，接收平台登出广播，接收平台变化，切换平台登录广播
        filter.addAction("com.xuehai.cpvd.session.reset.success");
        mExitOrLoginReceiver = new PlatformExitOrLoginReceiver();
        registerReceiver(mExitOrLoginReceiver, filter);
    }


    /**
     * Only the LianYunKe client changes: the title reads as all classes, gets a right-hand arrow
     * and becomes clickable.
     */
    private void initListLimit() {
        if (!RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            return;
        }
        tvHomeTitle.setText("全部");
        DrawableIconToos.getInstance().setDrawableRight(tvHomeTitle, R.mipmap.icon_arrow_class_type);
        tvHomeTitle.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Filter, day and all-classes taps are handled before the network check, so they still
        // work offline.
        if (i == R.id.ivFilter) {
            presenter.showTitleFilterMenu();
        } else if (i == R.id.tv_choose_day) {
            checkFragment(0);
        } else if (i == R.id.tv_all_text) {
            checkFragment(1);
        } else {
            // When noNetWorkCheck returns true, the click is tracked and the method returns before
            // any navigation. Each click is tracked exactly once, on either path.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (i == R.id.ivSearch) {
                // The correct-center client opens its own search screen, loaded by class name; if
                // that class is missing, the tap does nothing beyond printing the error.
                if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                    try {
                        Class cls = Class.forName("com.xh.correctcenter.ui.CorrectSearchActivity");
                        BaseActivity.launcher(this, cls, null);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    SearchClassRoomActivity.launcher(this, SearchClassRoomActivity.class, null);
                }
            } else if (i == R.id.ivPersonalCenter) {
                PersonalCenterActivityNew.launcher(this, PersonalCenterActivityNew.class, null);
                // Entries inside the drawer close it without animation after starting the next
                // screen.
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (i == R.id.ivChoiceStu) {
                ObjectManagementActivity.launcher(this, ObjectManagementActivity.class, null);
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (i == R.id.tv_recycle_bin) {
                launcher(this, RecycleListActivity.class, null);
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (i == R.id.tv_archive) {
                launcher(this, ArchiveListActivity.class, null);
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            } else if (i == R.id.iv_menu) {
                mDrawerLayout.openDrawer(Gravity.LEFT, true);
            } else if (i == R.id.ivShare) {
                launcher(this, CurriculumCentreActivity.class, null);
            } else if (i == R.id.tv_narrator_library) {
                MakerCenterManager.getInstance().launchNarratorLibrary(this);
                mDrawerLayout.closeDrawer(Gravity.LEFT, false);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so a normal click on the title can
        // still be delivered after it.
        StartServiceHelper.getInstance().startNetSpeedService();
        return false;
    }

    @Override
    protected void netWorkChange(boolean isWifiConnected, int type) {
        // On Wi-Fi connect, school mode and box status are checked again, logged the same way as
        // in initBox. Any other network change clears the stored school-mode data.
        if (isWifiConnected) {
            SchoolModelManager.getInstance().checkSchoolMode();
            BoxServer.getInstance().checkBoxStatus(cluster -> {
                Map<String, ServiceStatus> statusMap = cluster.getServiceStatusMap();
                if (statusMap.isEmpty()) {
                    HLog.d("TeacherHomePageActivity", "statusMap.isEmpty");
                } else {
                    for (ServiceStatus serviceStatus : statusMap.values()) {
                        HLog.d("TeacherHomePageActivity", "checkBoxStatus = " + serviceStatus.getServerType() + " : " + serviceStatus.isEnable());
                    }
                }
            });
        } else {
            SchoolModeConfig.clearData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The drawer is closed without animation whenever the activity stops, so it is shut when
        // the user comes back.
        mDrawerLayout.closeDrawer(Gravity.LEFT, false);
    }

    @Override
    public void onMsgEvent(String msgId, Object obj) {
        super.onMsgEvent(msgId, obj);
        // For teacher_enter_classroom_detail the payload is cast to ClassRoomDetail, so any other
        // payload type throws ClassCastException.
        if (msgId.equals("teacher_enter_classroom_detail")) {
            presenter.checkClassRoomStatus((ClassRoomDetail) obj);
        } else if (msgId.equals("teacher_start_success_recoverclassroom")) {
            presenter.recoveryClassRoom();
        }
    }

    @Override
    public void setNum(String num) {
        // setNum, setEditStatus, isCheckAll and setCheckAll all act on TopEditView, which holds
        // the edit-mode state for the list.
        topEditView.setChooseNum(num);
    }

    @Override
    public void setEditStatus(boolean status) {
        topEditView.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isCheckAll() {
        return topEditView.isCheckAll();
    }

    @Override
    public void setCheckAll(boolean b) {
        topEditView.setChecked(b);
    }

    @Override
    public void showPressBackMsg(String message) {
        // The presenter supplies this message from its back-key handling, and exitApp below
        // finishes the activity.
        showToast(message);
    }

    @Override
    public void exitApp() {
        finish();
    }

    @Override
    public void callBackHasError(int errorCode, String description) {
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, description);
    }

    @Override
    public ImageView getIvFilter() {
        return ivFilter;
    }

    @Override
    public TextView getTvTitleFilter() {
        return tvHomeTitle;
    }

    @Override
    public void callBackClassTypeLimit(FilterItem classTypeItem) {
        // The class-type limit goes to each fragment that exists; a fragment that has not been
        // created yet misses this update.
        if (allClassFragment != null)
            allClassFragment.setClassTypeLimit(classTypeItem);
        if (calendarFragment != null) {
            calendarFragment.setClassTypeLimit(classTypeItem);
        }
    }

    @Override
    public void callBackFilterLimit(FilterItem classTypeItem) {
        if (allClassFragment != null) {
            allClassFragment.setFilterLimit(classTypeItem);
        }
        // The calendar fragment takes the same item as a class-name limit.
        if (calendarFragment != null) {
            calendarFragment.setClassNameLimit(classTypeItem);
        }
        // The correct-center fragment is not referenced here, so it gets the filter through a
        // ContextMessage broadcast instead.
        if (RoleJudgmentHelper.getInstance().isCorrectCenter()) {
            ContextMessage.sendMsg("action_correct_class_filter", classTypeItem);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the shared point, and the event is always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            TeaHomePageActivity.point.x = (int) ev.getRawX();
            TeaHomePageActivity.point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // Key handling is left to the presenter, and its return value says whether the key was
        // consumed.
        return presenter.onKeyDownBack(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in reverse of setup: the receiver, the presenter, the permission listener,
        // the power helper and the module singletons. FileCheckManager is cleared after
        // super.onDestroy.
        if (mExitOrLoginReceiver != null) {
            unregisterReceiver(mExitOrLoginReceiver);
        }
        presenter.onDestroy();
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
        if (mPowerExitAssist != null) {
            mPowerExitAssist.clearAll();
        }
        WifiPowerManager.getInstance().clearAll();
        VolumeChangeManagerHelper.getInstance(this).clean();
        super.onDestroy();
        FileCheckManager.getInstance().clearAll();
    }


    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }


    /**
     * 仅部分客户端使用周课表视图
     * */
    public static boolean isWeekCalendar() {
        // Only the LianYunKe and YunKeTang clients return true. This drives the day-selector
        // label, top-bar scrolling and the top-bar background color.
        return RoleJudgmentHelper.getInstance().isLianYunKeApp() || RoleJudgmentHelper.getInstance().isYunKeTangApp();
    }


    /**
     * 展示所选日期的控件
     * */
    public TextView getTvChooseDay() {
        return tvChooseDay;
    }

    @Override
    public void onDateChange(String data) {
        // Calendar date changes go straight to the selector text, replacing the initial label set
        // in initView.
        getTvChooseDay().setText(data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, the application-wide current classroom name and id are
        // reset to empty strings.
        XHApplication.classroomName = "";
        XHApplication.classroomId = "";
    }

    /**
     * Always true here. With it, checkFragment maps position 0 to the calendar, and initView shows
     * the selector and hides the title.
     */
    public boolean isSupportDayView() {
        return true;
    }
}
