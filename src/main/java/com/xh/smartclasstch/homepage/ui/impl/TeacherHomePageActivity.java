/*
 * Shows a teacher's classrooms in a four-column grid, forwards user actions and bus events to
 * TeacherHomePagePresenter, and applies the results the presenter passes back through
 * ITeacherHomePageView. initView wires the views, starts the first list load with the refresh
 * spinner on, registers the exit/login receiver and checks school mode and box status; onDestroy
 * unregisters the receiver and releases the presenter. Pull-to-refresh reloads the list, and an
 * idle scroll lets the presenter decide whether to load more. String events in onMsgEvent drive
 * create, edit, copy, delete and school-mode updates. A static Point, shared with the adapter,
 * records where the latest press landed.
 */
package com.xh.smartclasstch.homepage.ui.impl;

import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.uilib.ondrawable.OneDrawable;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.log.ZhLog;
import com.xh.business_module.schoolmode.config.SchoolModeConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.receiver.PlatformExitOrLoginReceiver;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.widget.SlideBottomLayout;
import com.xh.communits.RoleJudgmentHelper;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.schoolmodel.SchoolModelManager;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.createclassroom.ui.impl.CreateClassroomActivity;
import com.xh.smartclasstch.homepage.presenter.impl.TeacherHomePagePresenter;
import com.xh.smartclasstch.homepage.ui.ITeacherHomePageView;
import com.xh.smartclasstch.homesearch.ui.impl.SearchClassRoomActivity;
import com.xh.smartclasstch.objectmanager.ui.impl.ObjectManagementActivity;
import com.xh.smartclasstch.personalcenter.ui.impl.PersonalCenterActivity;
import com.xuehai.service.ServiceStatus;
import com.xuehai.service.box.BoxServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Serves both as the view the presenter drives and as the click, long-click and scroll-end
 * listener for its own widgets; the presenter comes from initPresenter and the layout from
 * getLayoutResId.
 */
public class TeacherHomePageActivity extends BaseActivity<ITeacherHomePageView, TeacherHomePagePresenter> implements ITeacherHomePageView,
        View.OnClickListener, SlideBottomLayout.IScrollEndListener, View.OnLongClickListener {

    private ImageView ivFilter, ivPersonalCenter, ivChoiceStu, ivSearch;
    private SwipeRefreshLayout swipeRefView;
    private RecyclerView recycleClassroom;
    private TextView tvHomeTitle;
    /**
     * Created in initView and null until then; the view callbacks and event handlers that touch it
     * assume initView has already run.
     */
    private ClassRoomAdapter classRoomAdapter = null;

    /**
     * Column count handed to the GridLayoutManager.
     */
    public static final int LINE_ITEM_COUNT = 4;
    public static final int ITME_SPACE_SIZE = 6;

    /**
     * Tag given to this page's adapter; callBackDeleteSuccess removes an item only when the delete
     * carried this tag.
     */
    public static final String LATELY_TAG = "lately_tag";

    /**
     * One object for all instances, also handed to the adapter; dispatchTouchEvent overwrites its
     * x and y with raw screen coordinates on each ACTION_DOWN.
     */
    public static Point point = new Point();

    /**
     * Listens for the two platform actions below; the receiver is kept in a field so onDestroy can
     * unregister it.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xh.launcher.exit");
        intentFilter.addAction("com.xuehai.cpvd.session.reset.success");
        mExitOrLoginReceiver = new PlatformExitOrLoginReceiver();
        this.registerReceiver(mExitOrLoginReceiver, intentFilter);
    }

    private PlatformExitOrLoginReceiver mExitOrLoginReceiver;

    @Override
    public void initView() {

        tvHomeTitle = generateFindViewById(R.id.tvHomeTitle);
        // A long press on the title starts the network speed service; see onLongClick.
        tvHomeTitle.setOnLongClickListener(this);

        //如过上课中的课堂出现异常，恢复上课中数据后，刷新列表
        presenter.recoveryClassRoom();
        ivFilter = generateFindViewById(R.id.ivFilter);
        ivFilter.setOnClickListener(this);

        swipeRefView = generateFindViewById(R.id.swipeRefView);
        // Pull-to-refresh asks the presenter for the recent list with true; the spinner stays on
        // until updateClassRoomListToAdapter or callBackHasError turns it off.
        swipeRefView.setOnRefreshListener(() -> {
            presenter.getLateLayClassRoomList(true);
        });

        recycleClassroom = generateFindViewById(R.id.recycleClassroom);
        recycleClassroom.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        recycleClassroom.addItemDecoration(new SpaceItemDecoration(ITME_SPACE_SIZE, 12));
        // The adapter is tagged LATELY_TAG, which delete results are matched against, and is given
        // the shared touch Point.
        classRoomAdapter = new ClassRoomAdapter(LATELY_TAG);
        classRoomAdapter.setPoint(point);
        recycleClassroom.setAdapter(classRoomAdapter);

        Drawable drawable1 = OneDrawable.createBgDrawableWithDarkMode(this, R.mipmap.teacher_personcenter_icon, 0.4f);
        Drawable drawable2 = OneDrawable.createBgDrawableWithDarkMode(this, R.mipmap.teacher_choice_student_icon, 0.4f);
        Drawable drawable3 = OneDrawable.createBgDrawableWithDarkMode(this, R.mipmap.teacher_search_icon, 0.4f);

        ivPersonalCenter = generateFindViewById(R.id.ivPersonalCenter);
        ivPersonalCenter.setImageDrawable(drawable1);
        ivChoiceStu = generateFindViewById(R.id.ivChoiceStu);
        ivChoiceStu.setImageDrawable(drawable2);
        ivSearch = generateFindViewById(R.id.ivSearch);
        ivSearch.setImageDrawable(drawable3);

        ivPersonalCenter.setOnClickListener(this);
        ivChoiceStu.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        recycleClassroom.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // Once scrolling stops, the presenter gets the last adapter index, clamped so
                    // it is never negative: 9 items give 8, while 1 or 0 items give 0.
                    presenter.doHandleRollingBottom(recycleClassroom, swipeRefView, (classRoomAdapter.getItemCount() - 1) > 0 ? (classRoomAdapter.getItemCount() - 1) : 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The spinner is switched on before the first load so it shows until a result or an error
        // arrives.
        swipeRefView.setRefreshing(true);
        presenter.getLateLayClassRoomList(true);

        // Live login runs only when RoleJudgmentHelper reports that this is not the smart class
        // app.
        if (!RoleJudgmentHelper.getInstance().isSmartClassApp()) {
            LiveManager.getInstance().doLogin();
        }

        registerBroadcastReceiver();

        SchoolModelManager.getInstance().checkSchoolMode();
        // The box status result is only logged: one line per service, or a single line when the
        // map is empty.
        BoxServer.getInstance().checkBoxStatus(serviceCluster -> {
            Map<String, ServiceStatus> statusMap = serviceCluster.getServiceStatusMap();
            if (statusMap.isEmpty()) {
                Log.d("TeacherHomePageActivity", "statusMap.isEmpty");
            } else {
                Collection<ServiceStatus> values = statusMap.values();
                for (ServiceStatus item : values) {
                    Log.d("TeacherHomePageActivity", "checkBoxStatus = " + item.getServerType() + " : " + item.isEnable());
                }
            }
        });
    }

    @Override
    public TeacherHomePagePresenter initPresenter() {
        return new TeacherHomePagePresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_home_page_activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Filter works offline; the other three buttons first run noNetWorkCheck and stop there if
        // it reports no network.
        if (id == R.id.ivFilter) {
            presenter.showFilterMenu();
        } else if (id == R.id.ivPersonalCenter) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            PersonalCenterActivity.launcher(this, PersonalCenterActivity.class, null);
        } else if (id == R.id.ivChoiceStu) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            ObjectManagementActivity.launcher(this, ObjectManagementActivity.class, null);
        } else if (id == R.id.ivSearch) {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            SearchClassRoomActivity.launcher(this, SearchClassRoomActivity.class, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the presenter's result alone decides whether any
        // key, back included, is consumed.
        return presenter.onKeyDownBack(keyCode, event);
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int netState) {
        // Reconnecting repeats the school mode and box checks made in initView; losing the network
        // clears SchoolModeConfig instead.
        if (isNetWorkConnect) {
            SchoolModelManager.getInstance().checkSchoolMode();
            BoxServer.getInstance().checkBoxStatus(serviceCluster -> {
                Map<String, ServiceStatus> statusMap = serviceCluster.getServiceStatusMap();
                if (statusMap.isEmpty()) {
                    Log.d("TeacherHomePageActivity", "statusMap.isEmpty");
                } else {
                    Collection<ServiceStatus> values = statusMap.values();
                    for (ServiceStatus item : values) {
                        Log.d("TeacherHomePageActivity", "checkBoxStatus = " + item.getServerType() + " : " + item.isEnable());
                    }
                }
            });
        } else {
            SchoolModeConfig.clearData();
        }
    }

    @Override
    public void onMsgEvent(String event, Object msg) {
        super.onMsgEvent(event, msg);
        //新增课堂刷新
        if (event.equals("create_classroom_success_addtoadapter")) {
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) msg;
            classRoomAdapter.addData(1, classRoomDetail);
        } else if (event.equals("classroom_edit_success")) {
            // An edit event with no message, or with a message whose string form is empty, is
            // ignored.
            if (msg == null || TextUtils.isEmpty(msg.toString()))
                return;
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) msg;
            classRoomAdapter.updateClassRoom(classRoomDetail);
        } else if (event.equals("teacher_enter_classroom_detail")) {
            //清除配置
            ClassRoomConfig.getInstance().clearAllConfig();
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) msg;
            // The presenter checks the selected classroom's status only after the shared
            // configuration has been cleared.
            presenter.checkClassRoomStatus(classRoomDetail);
        } else if (event.equals("teacher_copy_classroom")) {
            // The network is checked before copying, and the original's adapter tag goes with the
            // request so the copy comes back tagged the same way.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) msg;
            presenter.copyClassRoomDetail(classRoomDetail.getClassroomId(), classRoomDetail.getAdapterTag());
        } else if (event.equals("teacher_delete_classroom")) {
            // The network check happens when the dialog opens, not when it is confirmed; only the
            // second button sends the delete, using the position, id and tag stored on the detail.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) msg;
            CommonDialogHelper.getInstance().setTitle("删除课堂")
                    .setMsgContent("确定要删除 " + classRoomDetail.getClassroomName() + " 吗?")
                    .setSecButtonText("确定").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {
                }

                @Override
                public void secButtonClick() {
                    presenter.deleteClassRoom(classRoomDetail.getAdapterPosition(), classRoomDetail.getClassroomId(), classRoomDetail.getAdapterTag());
                }
            }).show();
        } else if (event.equals("teacher_create_classroom")) {
            // Creating needs the network and is refused on a quick repeated tap; the configuration
            // is cleared only after both checks pass, just before the create screen launches.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
                return;
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                return;
            //清除配置
            ClassRoomConfig.getInstance().clearAllConfig();
            CreateClassroomActivity.launcher(this, CreateClassroomActivity.class, null);
        } else if (event.equals("schoolmode_change_success_update_classroom")) {
            // A null school mode message is dropped before the cast.
            if (msg == null)
                return;
            UpdateSchoolModeBean updateSchoolModeBean = (UpdateSchoolModeBean) msg;
            presenter.updateClassSchoolModeStatus(updateSchoolModeBean);
        } else if (event.equals("schoolmode_student_update_classlist")) {
            // This event and the next two pass the message object through as is, and the presenter
            // interprets it.
            presenter.updateClassListSchoolMode(msg);
        } else if (event.equals("refresh_single_classroom")) {
            presenter.refreshSingleClassRoom(msg);
        } else if (event.equals("teacher_start_success_recoverclassroom")) {
            // This event repeats the recoveryClassRoom call that initView makes.
            presenter.recoveryClassRoom();
        }
    }

    @Override
    public void showPressBackMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void exitApp() {
        finish();
    }

    @Override
    public void updateClassRoomListToAdapter(boolean refreshFlag, int isOlder, ArrayList<ClassRoomDetail> classRoomDetailArrayList) {
        // The spinner stops for every result, even for lists the method then ignores.
        swipeRefView.setRefreshing(false);
        // Only lists whose isOlder is 0 reach the adapter; lists with any other value are dropped
        // here.
        if (isOlder == 0) {
            if (refreshFlag) {
                // A refresh clears the adapter and inserts a new type-0 detail at index 0 of the
                // incoming list itself before adding it, so after a refresh the adapter begins
                // with that item; later pages append after the existing rows.
                classRoomAdapter.getData().clear();
                ClassRoomDetail emptyDetail = new ClassRoomDetail();
                emptyDetail.setType(0);
                classRoomDetailArrayList.add(0, emptyDetail);
                ZhLog.log("更新适配器:" + classRoomDetailArrayList.size());
                classRoomAdapter.addData(classRoomDetailArrayList);
            } else {
                classRoomAdapter.addData(classRoomDetailArrayList);
            }
        }

    }

    @Override
    public void callBackHasError(int errorCode, String msg) {
        // Errors stop the spinner and show a toast that HttpCallBackHandleHelper picks from the
        // code and message.
        swipeRefView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, msg);
    }

    @Override
    public void callBackDeleteSuccess(int adapterPosition, String classroomId, String adapterTag) {
        //删除成功后，刷新ui
        if (adapterTag.equals(LATELY_TAG)) {
            // Removal is by classroom id, and adapterPosition is not used here; deletes carrying
            // any other tag leave this page unchanged.
            classRoomAdapter.removeClassRoom(classroomId);
        }
    }

    @Override
    public ClassRoomAdapter getClassRoomAdapter() {
        return classRoomAdapter;
    }

    @Override
    public ImageView getIvFilter() {
        return ivFilter;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefView;
    }

    @Override
    public void toTop() {
    }

    @Override
    public void toEnd() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is recorded, before super dispatches it, so child handlers that
        // run during this dispatch see the point of that press.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initView registered the receiver;
        // the presenter is released before super.onDestroy.
        if (mExitOrLoginReceiver != null) {
            this.unregisterReceiver(mExitOrLoginReceiver);
        }
        presenter.onDestroy();
        super.onDestroy();

    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false, so the long press is not consumed after the service is started.
        StartServiceHelper.getInstance().startNetSpeedService();
        return false;
    }
}
