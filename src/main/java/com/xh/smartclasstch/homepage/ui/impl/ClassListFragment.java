/*
 * Shows a paged grid of classrooms and packages in one of three modes: a day or week calendar
 * list, the full list, or the contents of one package. It also lets the user select several items
 * to delete, archive, copy or move them. The fragment reads its mode from its arguments,
 * configures the presenter, and asks it for pages. The presenter answers through the view
 * callbacks, which fill the adapter, report errors or confirm bulk actions. Two insertion-ordered
 * maps, one for classrooms and one for packages, hold the selection and are shared by reference
 * with the adapter. String messages received in onMsgEvent patch or reload the list after changes
 * made elsewhere in the app.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.authority.OnGetPermissionHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.utils.CalendarItemDecoration;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.calendar.utils.CalendarUtil;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CourseListLoadMoreView;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.requestbean.PackageNameChangeBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.homepage.dialog.MovePackageDialog;
import com.xh.smartclasstch.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.smartclasstch.homepage.ui.IEditStatusView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

import frame.utils.ScreenUtil;
import frame.view.DirectRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

/**
 * Serves as the view the presenter calls back into, and as the click listener for the four bottom
 * action buttons and the error layout.
 */
public class ClassListFragment extends BaseFragment<IClassListView, ClassListPresenter>
        implements IClassListView, View.OnClickListener {
    /**
     * Argument keys written by getClassListFragmentByType and read back in getBundleData.
     */
    private static final String FRAGMENT_TYPE = "fragment_type";
    private static final String RANGE_DATE = "range_date";
    private static final String CALENDAR_DATE = "calendar_date";
    /**
     * Public because the same key names the package id both in this fragment's arguments and in
     * the bundle that opens the package page on item click.
     */
    public static final String KEY_PACKAGE_ID = "key_package_id";
    private static final String TAG = "ClassListFragment";


    /**
     * Selected packages keyed by folder id; the adapter holds this same instance, so it is only
     * cleared or mutated, never reassigned.
     */
    private HashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();
    /**
     * Selected classrooms keyed by classroom id, shared with the adapter in the same way as the
     * package map.
     */
    private HashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();
    private ClassRoomAdapter classRoomAdapter;
    private View tvEmpty;
    private View rlBottomEvent;
    private View tvDelete;
    private View tvArchive;
    private View tvCopay;
    private View tvMove;
    private SwipeRefreshLayout swipeRefView;
    /**
     * Null until the presenter first calls callBackCourseInfo; while it is null, getList asks the
     * presenter with its second flag forced to true.
     */
    private CourseInfoDataBean courseInfoDataBean;
    /**
     * Seeded from permission 23 in initListener and kept current by onGetPermissionListener; when
     * true, packages may be part of a copy selection.
     */
    private boolean hasCopyPermission;

    /**
     * Gets the fragment type appended in getBundleData, so log lines from the three modes can be
     * told apart.
     */
    private String logTag = "ClassListFragment-";
    /**
     * 72 dp bottom padding applied while editing; it matches the distance the bottom action bar
     * slides in doBottomAnimEventView.
     */
    private int recyclePaddingBottom;
    private FragmentType fragmentType;
    private RangeDateBean rangeDateBean;
    /**
     * The single date shown in day mode; it is null unless the factory received a LocalDate.
     */
    private LocalDate localData;
    private RelativeLayout rlRootView;
    /**
     * Spacing in dp, used both for the grid decorations and as the per-row gap in
     * setLoadMorePaddingTop.
     */
    private static final int ITEM_SPACE_SIZE = 14;
    private static final int LINE_ITEM_COUNT = 4;
    private View progressBar;
    private DirectRecyclerView recycleClassroom;
    private String packageId;
    private View llErrorLayout;
    private int maxItemCount = 12;
    /**
     * Written at the end of onFragmentVisibleChange; the parent scroll-end listener reads it so
     * hidden calendar pages ignore scroll events.
     */
    private boolean fragmentVisible;
    /**
     * Becomes true the first time a visibility change triggers a load, so later visibility changes
     * reload only when the presenter's filter changed.
     */
    private boolean isLoadDate;
    /**
     * Registered on the home activity's scroll view only in week calendar mode. It pages in more
     * data when the list is non-empty and the callback reports reachEnd as false.
     */
    private final AutoScrollRelativeLayout.OnScrollEndListener mOnScrollEndListener = reachEnd -> {
        if (isCalendarView() && !fragmentVisible) {
            return;
        }
        if (classRoomAdapter != null && swipeRefView != null
                && classRoomAdapter.getItemCount() > 0 && !reachEnd) {
            performBottomLoadMore();
        }
    };
    /**
     * Only result code 23 matters here; unregistered in onDestroy.
     */
    private OnGetPermissionHelper.OnGetPermissionListener onGetPermissionListener = (requestCode, result) -> {
        if (requestCode == 23) {
            hasCopyPermission = result;
        }
    };
    /**
     * Added to the host activity's back handling in initListener and removed in onDestroy; it
     * returns true only when edit mode was active and has just been left.
     */
    private Interpolator backInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            return cancelEditMode();
        }
    };


    /**
     * Every overload ends here. Day mode needs localDate when the activity is not in week mode,
     * because initRecycleView reads it. Week mode needs rangeDateBean, because isCurrentLocalDate
     * reads it.
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType type, String packageId, RangeDateBean rangeDateBean, LocalDate localDate) {
        ClassListFragment classListFragment = new ClassListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_TYPE, type);
        bundle.putSerializable(RANGE_DATE, rangeDateBean);
        bundle.putSerializable(CALENDAR_DATE, localDate);
        bundle.putString(KEY_PACKAGE_ID, packageId);
        classListFragment.setArguments(bundle);
        return classListFragment;
    }

    /**
     * Day-mode factory with a fixed date and no week range.
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType type, String packageId, LocalDate localDate) {
        return getClassListFragmentByType(type, packageId, null, localDate);
    }

    /**
     * Factory for a week range without a single date.
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType type, String packageId, RangeDateBean rangeDateBean) {
        return getClassListFragmentByType(type, packageId, rangeDateBean, null);
    }

    /**
     * Factory for the ALL and DETAIL modes, which need neither date nor range.
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType type, String packageId) {
        return getClassListFragmentByType(type, packageId, null, null);
    }

    @Override
    protected int layoutId() {
        return R.layout.fragement_class_list;
    }

    /**
     * Assumes the fragment was built by a factory, since getArguments is dereferenced without a
     * null check.
     */
    @Override
    protected void getBundleData() {
        Bundle data = getArguments();
        fragmentType = (FragmentType) data.getSerializable(FRAGMENT_TYPE);
        rangeDateBean = (RangeDateBean) data.getSerializable(RANGE_DATE);
        localData = (LocalDate) data.getSerializable(CALENDAR_DATE);
        logTag = logTag + fragmentType;
        packageId = data.getString(KEY_PACKAGE_ID);
    }

    /**
     * The views must be found before initRecycleView and initListener use them. initListener must
     * come after initRecycleView, because it attaches listeners to the adapter created there.
     */
    @Override
    protected void initView() {
        // 60 + 12 dp, the same value doBottomAnimEventView uses as the slide distance.
        recyclePaddingBottom = DisplayUtil.dp2px(getContext(), 60 + 12);
        swipeRefView = generateFindViewById(R.id.swipeRefView);
        recycleClassroom = generateFindViewById(R.id.recycleClassroom);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        rlBottomEvent = generateFindViewById(R.id.rl_bottom_event);
        tvDelete = generateFindViewById(R.id.tv_delete);
        tvArchive = generateFindViewById(R.id.tv_archive);
        tvCopay = generateFindViewById(R.id.tv_copay);
        tvMove = generateFindViewById(R.id.tv_move);
        rlRootView = generateFindViewById(R.id.rl_root_view);
        progressBar = generateFindViewById(R.id.progress_bar);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        initRecycleView();
        initListener();
        // The presenter learns the mode and package before any load is started from
        // onFragmentVisibleChange. The date and range are passed only in calendar mode.
        presenter.setRequestType(fragmentType, packageId);
        if (isCalendarView()) {
            presenter.setRangeDate(rangeDateBean);
            presenter.setLocalDate(localData);
        }
        // Archive is offered only in the ALL view; in the other modes the button stays gone while
        // edit mode is on.
        tvArchive.setVisibility(isAllView() ? View.VISIBLE : View.GONE);
        HLog.d("123", "screenHeight:" + ScreenUtil.getScreenHeight(getContext()));
    }

    /**
     * Builds a 4-column grid, chooses the spacing decoration for the mode, wires the selection
     * maps into the adapter and sets full-row spans for the load-more item.
     */
    private void initRecycleView() {
        recycleClassroom.setEnabled(false);
        recycleClassroom.setLayoutManager(new GridLayoutManager(getContext(), LINE_ITEM_COUNT));
        // The week calendar uses the calendar decoration; every other mode uses the plain grid
        // divider. Both are 14 dp and transparent.
        if (isCalendarView() && isWeekCalendar()) {
            CalendarItemDecoration itemDecoration = new CalendarItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE),
                    getResources().getColor(R.color.color_transparent));
            recycleClassroom.addItemDecoration(itemDecoration);
        } else {
            GridDividerItemDecoration itemDecoration = new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE),
                    getResources().getColor(R.color.color_transparent));
            recycleClassroom.addItemDecoration(itemDecoration);
        }
        classRoomAdapter = new ClassRoomAdapter("", getContext(), false);
        classRoomAdapter.setCalendarView(isCalendarView());
        // Only the single-day calendar gives the adapter the chosen date in millis; localData must
        // be non-null here.
        if (isCalendarView() && !isWeekCalendar()) {
            classRoomAdapter.setCalendarTimeMillions(localData.toDate().getTime());
        }
        // The adapter reads these maps directly to draw check states, which is why code here
        // mutates them and then calls notify.
        classRoomAdapter.setCheckClassMap(checkClassMap);
        classRoomAdapter.setCheckPackageMap(checkPackageMap);
        classRoomAdapter.isSupportEdit(isSupportEdit());
        // A dedicated pool that keeps up to 20 recycled views each for view types 1 and 2, the
        // classroom and package item types used elsewhere in this class.
        final RecyclerView.RecycledViewPool recycledViewPool = new
                RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(1, 20);
        recycledViewPool.setMaxRecycledViews(2, 20);
        recycleClassroom.setRecycledViewPool(recycledViewPool);
        recycleClassroom.setAdapter(classRoomAdapter);
        classRoomAdapter.bindToRecyclerView(recycleClassroom);
        // Example: with LINE_ITEM_COUNT 4, a classroom takes 1 of 4 columns, while the type 5 item
        // returns 4 and fills its own row.
        classRoomAdapter.setSpanSizeLookup((gridLayoutManager, i) -> {
            ClassRoomDetail classRoomDetail = classRoomAdapter.getItem(i);
            // the load-more item spans the whole row
            boolean isLoadMore = classRoomDetail != null && classRoomDetail.getItemType() == 5;
            return isLoadMore ? LINE_ITEM_COUNT : 1;
        });
    }

    /**
     * Reloads on becoming visible in two cases: the presenter reports that its filter no longer
     * matches (isSameLimit false), or nothing has been loaded yet. A filter set while the page was
     * hidden therefore takes effect on its next show.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (!presenter.isSameLimit()) {
                HLog.e(logTag, "\u7b5b\u9009\u4e0d\u4e00\u81f4\u5237\u65b0");
                getList(true, false);
                isLoadDate = true;
            } else if (!isLoadDate) {
                HLog.e(logTag, "\u672a\u52a0\u8f7d\u8fc7\u6570\u636e\u5237\u65b0");
                isLoadDate = true;
                getList(true, false);
            }
        }
        this.fragmentVisible = isVisible;
    }

    /**
     * Returns silently before initView has run. With showLoading the list is emptied and the
     * progress bar is shown instead of the swipe spinner. Otherwise the spinner is started unless
     * it is already running.
     */
    private void getList(boolean isRefresh, boolean showLoading) {
        if (swipeRefView == null) {
            return;
        }
        boolean refreshing = swipeRefView.isRefreshing();
        if (showLoading) {
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
            showCalendarProgressView();
        } else if (!refreshing) {
            swipeRefView.setRefreshing(true);
        }
        tvEmpty.setVisibility(View.GONE);
        // The first argument is fixed to true on this path. The adapter's load-more path in
        // initListener passes false to append the next page.
        presenter.getList(true, isRefresh || courseInfoDataBean == null);
    }

    private void showCalendarProgressView() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideCalendarProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Wires pull-to-refresh, the bottom buttons, paging, item clicks, long-click entry into edit
     * mode, back handling, the error retry and the copy permission.
     */
    private void initListener() {
        swipeRefView.setOnRefreshListener(() -> {
            getList(true, false);
        });
        tvArchive.setOnClickListener(this);
        tvMove.setOnClickListener(this);
        tvCopay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // the week calendar scrolls in the parent view, so load more is driven by its scroll end
        if (isOutScroll()) {
            AutoScrollRelativeLayout autoScrollView = getParentScrollView();
            if (autoScrollView != null) {
                autoScrollView.addOnScrollEndListener(mOnScrollEndListener);
            }
        } else {
            // When the grid scrolls by itself, the adapter's own load-more footer drives paging,
            // and presenter.getList(false, false) fetches the next page.
            classRoomAdapter.setLoadMoreView(new CourseListLoadMoreView());
            classRoomAdapter.setOnLoadMoreListener(()->
                    presenter.getList(false,false),recycleClassroom);
        }
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rapid repeated taps are dropped before any state changes.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            boolean isEditMode = classRoomAdapter.isEditMode();
            ClassRoomDetail item = classRoomAdapter.getItem(position);
            int itemType = item.getItemType();
            // In edit mode a tap toggles the item in the map for its type. Types 0 and 3, the
            // leading create entries, can never be selected.
            if (isEditMode) {
                if (itemType == 0 || itemType == 3) {
                    return;
                }
                String mapKeyId = getMapKeyId(item);
                HashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(itemType);
                if (checkHashMap.containsKey(mapKeyId)) {
                    checkHashMap.remove(mapKeyId);
                } else {
                    checkHashMap.put(mapKeyId, item);
                }
                // Only the tapped cell is redrawn, then the counters and button states are
                // recomputed from the maps.
                classRoomAdapter.notifyItemChanged(position);
                changeNumAndAllStatus();
            } else {
                // Outside edit mode, nothing opens without a network connection.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return;
                }
                // The create entries hand over to the presenter, which decides whether the create
                // page is opened through launchCreatePage.
                if (itemType == 0 || itemType == 3) {
                    presenter.checkAndGoCreatePage();
                    return;
                }
                // A classroom (type 1) is broadcast as a message carrying the item; a package
                // (type 2) opens the package page with its folder id and name.
                if (itemType == 1) {
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", item);
                } else if (itemType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_PACKAGE_ID, item.getFolderId());
                    bundle.putString("key_package_name", item.getFolderName());
                    ClassPackageActivity.launcher(getContext(), ClassPackageActivity.class, bundle);
                }
            }
        });
        // A long press enters edit mode with the pressed item preselected. It is ignored in the
        // simple app and while already editing. Create entries return true without entering edit
        // mode.
        classRoomAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
                return false;
            }
            if (classRoomAdapter.isEditMode()) {
                return false;
            }
            ClassRoomDetail item = classRoomAdapter.getItem(position);
            int itemTYpe = item.getItemType();
            if (itemTYpe == 0
                    || itemTYpe == 3) {
                return true;
            }
            HashMap checkHashMap = getCheckHashMap(itemTYpe);
            checkHashMap.put(getMapKeyId(item), item);
            // Order: the item is stored first, then the adapter flag, bar animation and activity
            // state are set, then all cells are redrawn so every checkbox appears, and finally the
            // counters are computed.
            classRoomAdapter.setEditMode(true);
            doBottomAnimEventView(true);
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                ((IEditStatusView) activity).setEditStatus(true);
            }
            classRoomAdapter.notifyDataSetChanged();
            changeNumAndAllStatus();
            return false;
        });

        // The host must be a BaseActivity; any other activity type fails this cast.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.addBackInterpolator(backInterpolator);
        }

        llErrorLayout.setOnClickListener(this);

        // Read once here, and then kept in step by the permission listener.
        hasCopyPermission=AppPermissionManager.getInstance().hasPermission(23);
        AppPermissionManager.getInstance().addGetPermissionListener(onGetPermissionListener);
    }

    /**
     * Type 2 items go to the package map; every other type is treated as a classroom.
     */
    private HashMap<String, ClassRoomDetail> getCheckHashMap(int itemType) {
        return itemType == 2 ? checkPackageMap : checkClassMap;
    }

    /**
     * Counts the selection, tells the activity whether everything is selected, and enables the
     * bottom buttons. Example: 9 adapter items with the presenter not preset gives 8 selectable;
     * with 5 classrooms and 3 packages selected, check-all is true.
     */
    private void changeNumAndAllStatus() {
        // Calendar views have no edit mode, so nothing is counted there.
        if (isCalendarView()) {
            return;
        }
        int packageSize = checkPackageMap.size();
        int allSelectCount = packageSize + checkClassMap.size();
        int courseSize = 0;

        if (classRoomAdapter != null) {
            int itemCount = classRoomAdapter.getItemCount();

            // A preset presenter has no leading create entry to subtract; otherwise one item is
            // deducted for it.
            if (presenter.isPreSet()) {
                courseSize = itemCount;
            } else {
                courseSize = itemCount - 1;
            }
        }
        boolean isCheckAll = false;
        // An empty list never counts as all selected, even with zero items selected.
        if (courseSize != 0) {
            isCheckAll = (courseSize == allSelectCount);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof IEditStatusView) {
            IEditStatusView iEditStatusView = (IEditStatusView) activity;
            iEditStatusView.setCheckAll(isCheckAll);
            iEditStatusView.setNum(String.valueOf(allSelectCount));
        }
        boolean bChoosePkc = packageSize > 0;
        // Copy allows 1 to 10 items. Without the copy permission, any selected package disables
        // it; for example 2 classrooms and 1 package with no permission leaves copy disabled.
        if (hasCopyPermission) {
            tvCopay.setEnabled((allSelectCount > 0) && allSelectCount <= 10);
        } else {
            tvCopay.setEnabled((allSelectCount > 0) && allSelectCount <= 10 && !bChoosePkc);
        }
        // Move accepts classrooms only, so one selected package is enough to disable it.
        tvMove.setEnabled((allSelectCount > 0) && !bChoosePkc);
        tvArchive.setEnabled(allSelectCount > 0);
        tvDelete.setEnabled(allSelectCount > 0);

        checkCourseDeleteState(allSelectCount > 0);
    }

    /**
     * In the maker center, published items cannot be deleted.
     */
    private void checkCourseDeleteState(boolean state) {
        // Outside the maker center the enabled state set by the caller is kept. Inside it, one
        // published package or classroom in the selection disables delete.
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        for (ClassRoomDetail roomDetail : checkPackageMap.values()) {
            if (roomDetail.isPublished()) {
                state = false;
                break;
            }
        }
        for (ClassRoomDetail classRoomDetail : checkClassMap.values()) {
            if (classRoomDetail.isPublished()) {
                state = false;
                break;
            }
        }
        tvDelete.setEnabled(state);
    }

    /**
     * Slides the bottom action bar in or out over 100 ms. It also toggles the home activity's exit
     * control opposite to edit mode. The grid padding changes at once rather than animating.
     */
    private void doBottomAnimEventView(boolean showEdit) {
        FragmentActivity activity = getActivity();
        if (activity instanceof  TeaHomePageActivity) {
            ((TeaHomePageActivity) activity).setPowerExitShow(!showEdit);
        }
        int dp2px = DisplayUtil.dp2px(getContext(), 60+12);
        int startY = showEdit ? 0 : dp2px;
        int endY = showEdit ? dp2px : 0;
        recycleClassroom.setPadding(0, 0, 0, showEdit ? recyclePaddingBottom : 0);
        // Animates from endY to startY. Example: showing goes from 72 dp of offset to 0, so the
        // bar rises into place; hiding goes from 0 to 72 dp.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(endY, startY);
        valueAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            rlBottomEvent.setTranslationY(value);
        });
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
    }

    /**
     * In the maker center the manager may supply its own presenter for this view; a null result
     * falls back to the default presenter.
     */
    @Override
    public ClassListPresenter initPresenter() {
        if (RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            ClassListPresenter classListPresenter =
                    MakerCenterManager.getInstance().getClassListPresenter(this);
            if (classListPresenter != null) {
                return classListPresenter;
            }
        }
        return new ClassListPresenter(this);
    }

    /**
     * Receives one page from the presenter. A refresh replaces all data and clears the selection;
     * a non-refresh appends. In both cases the items are first marked when check-all is on, and
     * the counters are recomputed.
     */
    @Override
    public void updateClassRoomListToAdapter(boolean isRefresh, ArrayList<ClassRoomDetail> list,
                                             boolean showLoadMore, int consumeStatus) {
        // Every spinner and the error view are cleared first, whichever path follows.
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        hideErrorView();
        HLog.d(logTag, "updateClassRoomListToAdapter");
        // The adapter's time reference is the shown date in the single-day calendar, and otherwise
        // the server time carried on the first item of the page.
        if (isCalendarView()) {
            if (!isWeekCalendar()) {
                classRoomAdapter.setCurrentTimeMillions(localData.toDate().getTime());
            }
        } else if (!Utils.isListEmpty(list)) {
            classRoomAdapter.setCurrentTimeMillions(list.get(0).getCurrentSystemTime());
        }
        // The list passed in is expected to be non-null here, since leading entries are inserted
        // into it before it becomes the adapter data.
        if (isRefresh) {
            checkClassMap.clear();
            checkPackageMap.clear();
            classRoomAdapter.getData().clear();
            if (isCalendarView()) {
                // The single-day calendar reports to the calendar manager whether the date has any
                // classrooms; the week calendar instead sizes its load-more padding.
                if (!isWeekCalendar()) {
                    XhCalendarDataManager.getInstance()
                            .callbackLocalDate(presenter.getLocalDate(), !Utils.isListEmpty(list));
                } else {
                    setLoadMorePaddingTop(list);
                }
            } else if (!RoleJudgmentHelper.getInstance().isLianYunKeApp() && isSupportCreateClass()) {
                if (!RoleJudgmentHelper.getInstance().isCorrectCenter()) {
                    ClassRoomDetail create = new ClassRoomDetail();
                    create.setItemType(0);
                    list.add(0, create);
                }
            } else {
                ClassRoomDetail recommend = whetherAddFirst(showLoadMore);
                if (recommend != null) {
                    list.add(0, recommend);
                }
            }
            checkAllDeal(list);
            classRoomAdapter.setNewData(list);
            changeNumAndAllStatus();
            // Only a refresh reports the package consume status.
            checkPackageIngStatus(consumeStatus);
        } else {
            checkAllDeal(list);
            classRoomAdapter.addData(list);
            changeNumAndAllStatus();
            // An empty appended page ends paging; a non-empty one lets the footer load again.
            if (list.isEmpty()) {
                classRoomAdapter.loadMoreEnd();
            } else {
                classRoomAdapter.loadMoreComplete();
            }
        }
        // Runs after both paths, so a page that does not fill the screen switches the load-more
        // footer off.
        classRoomAdapter.disableLoadMoreIfNotFullPage();
        switchEmptyViewState();
    }

    /**
     * Pushes the load-more view below the visible area by the space the items leave free.
     */
    private void setLoadMorePaddingTop(ArrayList<ClassRoomDetail> list) {
        // Example: 6 non-load-more items start rows at items 1 and 5, giving 2 × (245 + 14) = 518
        // dp. If the grid is taller than that in px, the footer is padded by the difference;
        // otherwise a fixed 60 dp is used.
        int contentHeight = 0;
        int itemCount = 0;
        for (ClassRoomDetail classRoomDetail : list) {
            if (classRoomDetail.getItemType() != 5) {
                itemCount++;
                // each new row adds one item height plus the spacing
                if (itemCount % LINE_ITEM_COUNT == 1) {
                    contentHeight += 245;
                    contentHeight += ITEM_SPACE_SIZE;
                }
            }
        }
        int height = recycleClassroom.getHeight();
        int contentPx = DisplayUtil.dp2px(getContext(), contentHeight);
        if (height >= contentPx) {
            classRoomAdapter.setLoadMorePaddingTop(height - contentPx);
        } else {
            classRoomAdapter.setLoadMorePaddingTop(DisplayUtil.dp2px(getContext(), 60));
        }
    }

    @Override
    public void loadMoreComplete() {
        classRoomAdapter.loadMoreComplete();
    }

    /**
     * Only in package detail mode, and only when the status is not -1, is the status sent as a
     * message. The ALL fragment picks up that message in onMsgEvent and updates the matching
     * package item.
     */
    private void checkPackageIngStatus(int consumeStatus) {
        if (isPackageDetailView() && consumeStatus != -1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("folderId", packageId);
            map.put("classroomConsumeStatus", consumeStatus);
            ContextMessage.sendMsg("action_package_ing_state_update", map);
        }
    }

    /**
     * Keeps newly loaded items checked while "check all" is on.
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> list) {
        // Must run before the items reach the adapter, so newly loaded cells are drawn already
        // checked. The check-all flag is read from the host activity.
        if (Utils.isListEmpty(list) || isCalendarView()) {
            return;
        }
        FragmentActivity activity = getActivity();
        boolean isCheckAll = activity instanceof IEditStatusView && ((IEditStatusView) activity).isCheckAll();
        if (isCheckAll) {
            for (ClassRoomDetail classRoomDetail : list) {
                int itemType = classRoomDetail.getItemType();
                if (itemType != 0 && itemType != 3) {
                    getCheckHashMap(itemType).put(getMapKeyId(classRoomDetail), classRoomDetail);
                }
            }
        }
    }

    /**
     * The empty hint depends only on the adapter data, so any leading entry already counts as
     * content.
     */
    private void switchEmptyViewState() {
        if (Utils.isListEmpty(classRoomAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the course info and, outside calendar mode, shows it on the type 3 entry. It assumes
     * the first adapter item is that entry when the list is not empty.
     */
    @Override
    public void callBackCourseInfo(CourseInfoDataBean courseInfoDataBean, boolean showLoadMore) {
        HLog.d("TEST", "callBackCourseInfo");
        this.courseInfoDataBean = courseInfoDataBean;
        // Null when creating is unsupported or more pages follow, in which case nothing in the
        // list changes.
        ClassRoomDetail create = whetherAddFirst(showLoadMore);
        if (create != null && !isCalendarView()) {
            List<ClassRoomDetail> list = classRoomAdapter.getData();
            if (Utils.isListEmpty(list)) {
                classRoomAdapter.addData(0, create);
                classRoomAdapter.notifyDataSetChanged();
            } else {
                list.get(0).setCourseInfoDataBean(this.courseInfoDataBean);
                classRoomAdapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Only stops the spinner and shows a toast; the list keeps what it had.
     */
    @Override
    public void callBackHasError(int errorCode, String text) {
        swipeRefView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, text);
    }

    /**
     * Clears all classroom config before launching. It passes this fragment's package id, which is
     * null when the factory got none.
     */
    @Override
    public void launchCreatePage(CourseInfoDataBean dataBean) {
        Bundle bundle = new Bundle();
        ClassRoomConfig.getInstance().clearAllConfig();
        bundle.putParcelable("create_class_data", dataBean);
        bundle.putString("create_course_folder_id", packageId);
        CreateClassroomTimeManager.getInstance().launchCreateClassActivity(getContext(), bundle);
    }

    /**
     * The error message is shown only when some class or package ids failed. Edit mode is left
     * either way, which empties both selection maps.
     */
    @Override
    public void callBackDeleteSuccess(String toastMsg,ArrayList<String> failClassArray,
                                      ArrayList<String> failPackageArray,String errorMessage) {
        resetDeleteFailedCheck(failClassArray, checkClassMap);
        resetDeleteFailedCheck(failPackageArray, checkPackageMap);
        if (!Utils.isListEmpty(failClassArray) || !Utils.isListEmpty(failPackageArray)) {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showShort(errorMessage);
            }
        }
        cancelEditMode();
    }

    private void resetDeleteFailedCheck(ArrayList<String> failArray,HashMap<String,ClassRoomDetail> checkHashMap) {
    }
    /**
     * Hands the grid and refresh layout to the presenter, which decides whether a further page is
     * requested.
     */
    private void performBottomLoadMore() {
        presenter.doHandleRollingBottom(recycleClassroom, swipeRefView);
    }

    /**
     * A success toast is shown only when nothing failed; otherwise the error message is shown if
     * there is one. Edit mode is left in both cases.
     */
    @Override
    public void callBackArchiveSuccess(String toastMsg,ArrayList<String> failClassArray,
                                       ArrayList<String> failPackageArray,String errorMessage) {
        resetDeleteFailedCheck(failClassArray, checkClassMap);
        resetDeleteFailedCheck(failPackageArray, checkPackageMap);
        if (Utils.isListEmpty(failClassArray) && Utils.isListEmpty(failPackageArray)) {
            ToastUtils.showShort("\u5f52\u6863\u6210\u529f");
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showShort(errorMessage);
            }
        }
        cancelEditMode();
    }

    /**
     * The copy is only submitted at this point, so a long notice is shown and the selection is
     * dropped.
     */
    @Override
    public void copySuccessCallBack(String msg) {
        ToastUtils.showLongSafe("\u590d\u5236\u64cd\u4f5c\u5df2\u63d0\u4ea4\uff0c\u82e5\u672a\u627e\u5230\u590d\u5236\u540e\u7684\u8bfe\u5802\uff0c\u8bf7\u7a0d\u540e\u5237\u65b0");
        cancelEditMode();
    }

    /**
     * A failed refresh empties the list and shows the error layout instead of the empty hint. A
     * failed page ends paging and keeps the rows already loaded.
     */
    @Override
    public void callBackListError(boolean isRefresh) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        if (isRefresh) {
            tvEmpty.setVisibility(View.GONE);
            showErrorView();
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
        } else {
            classRoomAdapter.loadMoreEnd();
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Example: 10 adapter items in the ALL view give 10 − 1 = 9, then 8 after removing the leading
     * entry; calendar mode returns 9. An empty adapter returns −1, because only positive counts
     * get the second deduction.
     */
    @Override
    public int getClassListOffset() {
        int count = 0;
        if (classRoomAdapter != null) {
            count = classRoomAdapter.getItemCount() - 1;
            if (count > 0) {
                if (!isCalendarView()) {
                    count -= 1;
                }
            }
        }
        return count;
    }

    /**
     * Dispatches app-wide messages by name; a message that does not apply to this mode is ignored.
     */
    @Override
    public void onMsgEvent(String msg, Object object) {
        super.onMsgEvent(msg, object);
        if (TextUtils.equals(msg, "class_refresh_with_restore")) {
            HLog.d(logTag, "\u6709\u6570\u636e\u6062\u590d\uff0c\u6b64\u65f6\u53bb\u5237\u65b0\u6570\u636e");
            getList(true, false);
        } else if (TextUtils.equals(msg, "curriculum_share_to_home")) {
            getList(true, false);
        } else if (TextUtils.equals(msg, "create_classroom_success")) {
            // In the calendar, a new classroom triggers a refresh only if it starts on the shown
            // date or inside the shown week.
            if (isCalendarView()) {
                if (object instanceof ClassRoomDetail) {
                    ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
                    boolean currentSystem = isCurrentLocalDate(classRoomDetail.getStartTime());
                    if (currentSystem) {
                        getList(true, false);
                    }
                }
            } else {
                getList(true, false);
            }
        } else if (msg.equals("action_share_refresh")) {
            getList(false, false);
        } else if (msg.equals("classroom_edit_success")) {
            if (object == null) {
                return;
            }
            if (TextUtils.isEmpty(object.toString())) {
                return;
            }
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
            // A same-day edit is patched in place when that day is shown. A change of day reloads
            // instead, since the item may have to appear or disappear.
            if (isCalendarView()) {
                long startTime = classRoomDetail.getStartTime();
                long oldStartTime = classRoomDetail.getOldStartTime();
                LocalDate localDate = CalendarUtil.getLocalDate(startTime);
                LocalDate oldLocalDate = CalendarUtil.getLocalDate(oldStartTime);
                if (localDate.equals(oldLocalDate)) {
                    if (isCurrentLocalDate(startTime)) {
                        HLog.d(logTag, "\u7f16\u8f91\u8bfe\u5802\uff0c\u540c\u4e00\u5929\u5185\u7f16\u8f91\u66f4\u65b0");
                        classRoomAdapter.updateClassRoom(classRoomDetail, true);
                    }
                } else {
                    // the classroom moved to another day: reload if either day is shown here
                    if (isCurrentLocalDate(startTime) || isCurrentLocalDate(oldStartTime)) {
                        HLog.d(logTag, "\u7f16\u8f91\u8bfe\u5802\uff0c\u8001\u7684\u4e00\u5929\u6216\u65b0\u7684\u4e00\u5929\u76f4\u63a5\u5237\u65b0");
                        getList(false, false);
                    }
                }
            } else {
                classRoomAdapter.updateClassRoom(classRoomDetail, true);
            }

        } else if (msg.equals("schoolmode_change_success_update_classroom")) {
            if (object == null) {
                return;
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolModeTag((UpdateSchoolModeBean) object);
            }
        } else if (TextUtils.equals(msg, "action_rename_package_name")) {
            if (object instanceof PackageNameChangeBean) {
                PackageNameChangeBean packageNameChangeBean = (PackageNameChangeBean) object;
                if (classRoomAdapter != null) {
                    classRoomAdapter.updatePackageName(packageNameChangeBean);
                }
            }
        } else if (msg.equals("schoolmode_student_update_classlist")) {
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolMode((UpdateSchoolModeBean) object);
            }
        } else if (msg.equals("refresh_single_classroom")) {
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
            if (classRoomAdapter != null) {
                classRoomAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
                classRoomAdapter.updateClassRoom(classRoomDetail, false);
            }
        } else if (TextUtils.equals(msg, "action_create_package")) {
            if (object instanceof ClassRoomDetail) {
                ClassRoomDetail classRoomDetail=(ClassRoomDetail)object;
                if (isAllView()) {
                    HLog.d(logTag, "\u521b\u5efa\u4e86\u6587\u4ef6\u5939\uff1a" + classRoomDetail.getFolderId());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.addData(presenter.isPreSet() ? 0 : 1,
                                classRoomDetail);
                    }
                }
            }
        } else if (TextUtils.equals(msg, "action_move_class_success")){
            if (object instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean bean = (MovePackageNotifyBean) object;
                if (isAllView()) {
                    if (bean.isMoveIn()) {
                        HLog.d(logTag, "\u79fb\u5165\uff1a" + bean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removeFromAllAndUpdatePackage(bean);
                            getList(false, false);
                        }
                    } else if (bean.isMoveOut()) {
                        HLog.d(logTag, "\u79fb\u51fa\u76f4\u63a5\u5237\u65b0\uff1a" + bean.toString());
                        getList(false, false);
                    }
                }
                if (isPackageDetailView()) {
                    if (bean.isMoveOut()) {
                        HLog.d(logTag, "\u79fb\u51fa\uff1a" + bean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removeClassRooms(bean.getClassRoomIds());
                            tryGetMoreData();
                        }
                    }
                }
            }
        } else if (TextUtils.equals(msg, "delete_classroom_success")) {
            deleteOrArchiveMsgEvent(object, true);
        } else if (TextUtils.equals(msg, "archive_classroom_success")) {
            deleteOrArchiveMsgEvent(object, false);
        }else if (TextUtils.equals(msg,"copy_classroom_success")) {
            if (object instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean bean = (MovePackageNotifyBean) object;
                if (isAllView()) {
                    if (bean.isMoveIn()) {
                        HLog.d(logTag, "\u5916\u9762\u590d\u5236\uff1a" + bean.toString());
                        getList(true,false);
                    } else if (bean.isMoveOut()) {
                        HLog.d(logTag, "\u91cc\u9762\u590d\u5236\uff1a" + bean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.updateCopyPackageNum(bean);
                            presenter.getCourseInfo();
                        }
                    }
                }
                if (isPackageDetailView()) {
                    if (bean.isMoveOut()) {
                        HLog.d(logTag, "\u5220\u9664\uff1a" + bean.toString());
                        getList(true, false);
                    }
                }
            }
        } else if (TextUtils.equals("action_package_ing_state_update",msg)) {
            if (!isAllView()) {
                return;
            }
            if (object instanceof HashMap) {
                if (classRoomAdapter != null) {
                    classRoomAdapter.updateItemPackageIng((HashMap) object);
                }
            }
        } else if (msg.equals("teacher_enter_classroom_detail")) {
        }
    }

    /**
     * Updates the list after classrooms or packages were deleted or archived.
     */
    private void deleteOrArchiveMsgEvent(Object object, boolean isDelete) {
        // Only MovePackageNotifyBean payloads are handled, and only then is the empty hint
        // re-evaluated. One event can update several modes, since each mode check is tested on its
        // own.
        if (object instanceof MovePackageNotifyBean) {
            MovePackageNotifyBean bean = (MovePackageNotifyBean) object;
            if (isAllView()) {
                // Move-in removes the package and its classrooms from the ALL list and may load
                // more; move-out updates the package's info in place.
                if (bean.isMoveIn()) {
                    HLog.d(logTag, (isDelete ? "\u5916\u9762\u5220\u9664\uff1a" : "\u5916\u9762\u5f52\u6863") + bean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.removePackageAndClassRooms(bean);
                    }
                    tryGetMoreData();
                } else if (bean.isMoveOut()) {
                    HLog.d(logTag, (isDelete ? "\u91cc\u9762\u5220\u9664\uff1a" : "\u91cc\u9762\u5f52\u6863\uff1a") + bean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.deleteUpdatePackageInfo(bean);
                    }
                }
            }
            if (isPackageDetailView()) {
                if (bean.isMoveOut()) {
                    HLog.d(logTag, (isDelete ? "\u5220\u9664\uff1a" : "\u5f52\u6863\uff1a") + bean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.removeClassRooms(bean.getClassRoomIds());
                    }
                    tryGetMoreData();
                }
            }
            // The calendar removes the affected items whichever direction flag is set.
            if (isCalendarView()) {
                if (classRoomAdapter != null) {
                    HLog.d(logTag, (isDelete ? "\u65e5\u5386view\u5220\u9664\uff1a" : "\u65e5\u5386view\u5f52\u6863") + bean.toString());
                    classRoomAdapter.removePackageAndClassRooms(bean);
                }
            }
            switchEmptyViewState();
        }
    }

    /**
     * After items were removed, loads more data if the list now reaches the bottom.
     */
    private void tryGetMoreData() {
        // The list is nudged by 1 dp before the check. If it then sits at its bottom, the
        // presenter's bottom handler decides whether to fetch more to fill the gap.
        recycleClassroom.scrollBy(0, DisplayUtil.dp2px(getContext(),1));
        boolean slideToBottom = RecycleViewCheckUnits.isSlideToBottom(recycleClassroom);
        if (slideToBottom) {
            performBottomLoadMore();
        }
    }

    /**
     * Whether the time falls on the date (or week range) shown by this fragment.
     */
    private boolean isCurrentLocalDate(long startTime) {
        // In week mode the window is exclusive on both ends and reaches the start of the day after
        // the end date. Example: for a Monday to Sunday range, Sunday 23:00 falls inside, because
        // the bound is the next Monday at midnight.
        if (isWeekCalendar()) {
            long startDate = rangeDateBean.getStartDate().toDate().getTime();
            long endDate = rangeDateBean.getEndDate().plusDays(1).toDate().getTime();
            return startTime > startDate && startTime < endDate;
        } else {
            LocalDate localDate = CalendarUtil.getLocalDate(startTime);
            return presenter.getLocalDate().equals(localDate);
        }
    }

    /**
     * Called from outside to select or clear every selectable item. The create entries (types 0
     * and 3) are skipped, then all cells are redrawn and the counters recomputed.
     */
    public void setAllSelectStatus(boolean isAllSelect) {
        if (classRoomAdapter == null) {
            return;
        }
        List<ClassRoomDetail> data = classRoomAdapter.getData();
        if (Utils.isListEmpty(data)) {
            return;
        }
        for (ClassRoomDetail classRoomDetail : data) {
            int itemType = classRoomDetail.getItemType();
            if (itemType == 0 || itemType == 3) {
                continue;
            }
            HashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(itemType);
            String mapKeyId = getMapKeyId(classRoomDetail);
            if (isAllSelect) {
                checkHashMap.put(mapKeyId,classRoomDetail);
            } else {
                checkHashMap.remove(mapKeyId);
            }
        }
        classRoomAdapter.notifyDataSetChanged();
        changeNumAndAllStatus();
    }

    /**
     * Classrooms are keyed by classroom id and everything else by folder id. Putting an item that
     * is already selected overwrites its entry, so nothing is counted twice.
     */
    private String getMapKeyId(ClassRoomDetail classRoomDetail) {
        int itemType = classRoomDetail.getItemType();
        return itemType == 1 ? classRoomDetail.getClassroomId() : classRoomDetail.getFolderId();
    }

    /**
     * Leaves edit mode if it is active.
     * @return whether edit mode was active
     */
    public boolean  cancelEditMode() {
        // Does nothing outside edit mode and returns false. Otherwise the bar slides out, the maps
        // are cleared before the redraw, and the activity's edit and check-all state are reset.
        boolean isEditMode = this.classRoomAdapter.isEditMode();
        if (isEditMode) {
            doBottomAnimEventView(false);
            checkClassMap.clear();
            checkPackageMap.clear();
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                IEditStatusView iEditStatusView = (IEditStatusView) activity;
                iEditStatusView.setEditStatus(false);
                iEditStatusView.setCheckAll(false);
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.setEditMode(false);
                classRoomAdapter.notifyDataSetChanged();
            }
        }
        return isEditMode;
    }

    /**
     * Every branch reports the click to the analytics helper before returning. Moves, deletes,
     * copies and archives act on the current selection maps.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_move) {
            // Only selected classrooms can be moved; the maps are handed to the dialog, and a
            // successful move leaves edit mode.
            if (checkClassMap.size() > 0) {
                ContextMessage.sendMsg("action_show_package","");
                MovePackageDialog
                        .showMovePackageDialog(packageId, checkClassMap,
                                new MovePackageDialog.OnMoveSuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        cancelEditMode();
                                    }
                                });
            } else {
                ToastUtils.showShort(getString(R.string.str_move_unable_tip));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (viewId == R.id.tv_delete) {
            if (checkClassMap.size() == 0 && checkPackageMap.size() == 0) {
                ToastUtils.showShort(getString(R.string.str_delete_unable_tip));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // A confirmation dialog appears only when a selected package still holds classrooms;
            // otherwise the delete is requested at once.
            if (checkPackageMap.size() > 0 && isHaveClassPackage()) {
                showContainPackageTip(true);
            } else {
                deleteClass();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (viewId == R.id.tv_copay) {
            if (checkClassMap.size() > 0 || checkPackageMap.size() > 0) {
                // The presenter gets both maps; copySuccessCallBack later ends edit mode.
                presenter.copy(packageId, checkClassMap, checkPackageMap);
            } else {
                ToastUtils.showShort(getString(R.string.str_copy_unable_tip));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (viewId == R.id.tv_archive) {
            if (checkClassMap.size() == 0 && checkPackageMap.size() == 0) {
                ToastUtils.showShort(getString(R.string.str_archive_unable_tip));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (checkPackageMap.size() > 0 && isHaveClassPackage()) {
                showContainPackageTip(false);
            } else {
                archiveClass();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else if (viewId == R.id.ll_error_layout) {
            getList(false,false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    /**
     * Whether any checked package still contains classrooms.
     */
    private boolean isHaveClassPackage() {
        // Returns at the first selected package whose classroom count is above zero.
        for (Map.Entry<String, ClassRoomDetail> stringClassRoomDetailEntry : checkPackageMap.entrySet()) {
            if (stringClassRoomDetailEntry.getValue().getClassroomNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The maps are passed live; they are cleared only when a callback leaves edit mode.
     */
    private void archiveClass() {
        presenter.archiveClass(packageId, checkPackageMap, checkClassMap);
    }

    private void deleteClass() {
        presenter.deleteClassRoom(packageId, checkPackageMap, checkClassMap);
    }

    /**
     * The dialog is shown on the app's current activity. Confirming runs the same delete or
     * archive as the direct path; cancelling leaves the selection untouched.
     */
    private void showContainPackageTip(boolean isDelete) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        SafeConfirmDialog deleteDialog = new SafeConfirmDialog(activity);
        deleteDialog.setText(getString(isDelete ? R.string.str_delete_package_tip :
                R.string.str_archive_package_tip));
        deleteDialog.setTextSize(24);
        deleteDialog.setTextColor(0xFF3A3A3A);
        deleteDialog.setCancel(getString(R.string.cancel));
        deleteDialog.setConfirm(getString(isDelete ? R.string.str_delete : R.string.str_archive));
        deleteDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... values) {
                super.onConfirm(values);
                if (isDelete) {
                    deleteClass();
                } else {
                    archiveClass();
                }
            }
        });
        deleteDialog.toShow();
    }

    /**
     * Undoes the registrations made in initListener: back handling, the permission listener and
     * the parent scroll listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.removeBackInterpolator(backInterpolator);
        }
        AppPermissionManager.getInstance().removeGetPermissionListener(onGetPermissionListener);
        // Removal checks only the calendar view, so it still matches the registration after the
        // activity's week mode has changed.
        if (isCalendarView()) {
            AutoScrollRelativeLayout autoScrollView = getParentScrollView();
            if (autoScrollView != null) {
                autoScrollView.removeOnScrollEndListener(mOnScrollEndListener);
            }
        }
    }

    /**
     * Tapping the tab reloads with the swipe spinner and keeps the current data visible.
     */
    public void tabClick() {
        getList(false, false);
    }

    /**
     * Each filter setter updates the presenter before reloading, so the presenter's filter state
     * and the visibility check stay in agreement.
     */
    public void setClassTypeLimit(FilterItem filterItem) {
        presenter.setClassTypeLimit(filterItem);
        getList(false, false);
    }

    public void setFilterLimit(FilterItem filterItem){
        presenter.setFilterLimit(filterItem);
        getList(false,false);
    }

    public void setPackageFilter(FilterItem filterItem){
        presenter.setPackageFilter(filterItem);
        getList(false,false);
    }

    /**
     * Only the calendar (DAY) mode has no edit mode.
     */
    private boolean isSupportEdit(){
        return fragmentType != FragmentType.DAY;
    }

    private boolean isCalendarView() {
        return fragmentType == FragmentType.DAY;
    }

    private boolean isAllView() {
        return fragmentType == FragmentType.ALL;
    }

    private boolean isPackageDetailView() {
        return fragmentType == FragmentType.DETAIL;
    }

    /**
     * Creating is offered everywhere except the simple app.
     */
    private boolean isSupportCreateClass(){
      return !RoleJudgmentHelper.getInstance().isSimpleApp();
    }

    /**
     * Read from the activity each time, so a change of week mode on the activity affects later
     * calls.
     */
    private boolean isWeekCalendar() {
        return TeaHomePageActivity.isWeekCalendar();
    }

    /**
     * Returns a type 3 entry carrying the current course info, which may still be null. It does so
     * only when creating is supported and no further page follows.
     */
    private ClassRoomDetail whetherAddFirst(boolean showLoadMore) {
        if (!isSupportCreateClass()) {
            return null;
        }
        ClassRoomDetail classRoomDetail = null;
        if (!showLoadMore) {
            classRoomDetail = new ClassRoomDetail();
            classRoomDetail.setItemType(3);
            classRoomDetail.setCourseInfoDataBean(courseInfoDataBean);
        }
        return classRoomDetail;
    }

    /**
     * True only for the week calendar, where paging is driven by the parent scroll view instead of
     * the adapter footer.
     */
    public boolean isOutScroll() {
        return isWeekCalendar() && isCalendarView();
    }

    /**
     * Returns the scroll view only when hosted by the home activity; any other host gives null,
     * and scroll-end paging is then never registered.
     */
    private AutoScrollRelativeLayout getParentScrollView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof TeaHomePageActivity) {
            TeaHomePageActivity homePageActivity = (TeaHomePageActivity) activity;
            return homePageActivity.getAutoScrollView();
        }
        return null;
    }

    /**
     * DAY is the calendar list, ALL the full list with archive, and DETAIL the contents of one
     * package.
     */
    public enum FragmentType {
        DAY,
        ALL,
        DETAIL,
    }
}
