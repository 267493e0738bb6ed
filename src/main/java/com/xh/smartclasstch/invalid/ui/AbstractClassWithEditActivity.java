/*
 * Runs a grid list of courseware and course packages that can be switched into an edit mode, where
 * the user selects items and then deletes or recovers them. A long press enters edit mode, taps
 * toggle items in two selection maps (packages and other items), and the top bar offers select-all
 * and cancel while a bottom bar with delete and recover slides in. Subclasses load pages in
 * onGetList and report back through setRecycleListView or setListFailedView. They start delete or
 * recover work, and report the results through deleteDataUpdateUi or recoverDataUpdateUi. Those
 * methods broadcast a ContextMessage that onMsgEvent receives to remove or update items in the
 * adapter. The selection maps are shared with the adapter, so they are cleared in place and never
 * replaced.
 */
package com.xh.smartclasstch.invalid.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.homepage.widget.TopEditView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 无效的班级-编辑状态-基类
 */
public abstract class AbstractClassWithEditActivity<V, T extends XhBasePresenter<V>> extends BaseActivity<V, T> implements View.OnClickListener {
    private static final String TAG = "AbstractClassWithEditActivity";
    /**
     * Selected type 2 items, keyed by folder id. The same instance is handed to the adapter in
     * initAdapter, so it is only mutated and never reassigned.
     */
    private LinkedHashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();
    /**
     * Selected non-title items other than type 2, keyed through getMapKeyId (classroom id for type
     * 1, folder id otherwise). This map is shared with the adapter like the package map.
     */
    private LinkedHashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();
    private static final int LINE_ITEM_COUNT = 4;
    /**
     * Grid gap in dp, converted to pixels when the divider decoration is built.
     */
    private static final int ITEM_SPACE_SIZE = 14;
    private SimpleRefreshLayout mSwipeRLayout;//刷新空间
    private RecyclerView mRvRecycleBin;
    protected ClassRoomAdapter mAdapter;
    private View tvEmpty;//空布局
    private TextView mTvRecycleBin;
    private TopEditView mTopEditView;
    private LinearLayout mLlBottomEvent;
    /**
     * Set to true once a recovery message reaches onMsgEvent; subclasses read it, for example
     * ArchiveListActivity sends a refresh message on destroy.
     */
    protected boolean haveRecovery;//收回
    private TextView mTvRecover;
    private TextView mTvDelete;
    private View llErrorLayout;//异常结果
    private LinearLayout llCenterTitle;
    /**
     * Pixel padding put under the list while the bottom bar is shown; getBundleData sets it to
     * 72dp, the same distance the bar slides.
     */
    private int recyclePaddingBottom;
    protected boolean haveDelete;//删除

    @Override
    public int getLayoutResId() {
        return R.layout.act_recycle_bin;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    public void initView() {
        // Runs before any view setup, so the padding and any intent values a subclass reads are
        // ready before the first load starts at swipeRefresh.
        getBundleData(getIntent());
        ImageView ivBack = generateFindViewById(R.id.iv_back);
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        mTvRecycleBin = generateFindViewById(R.id.tv_recycle_bin);
        mRvRecycleBin = generateFindViewById(R.id.rv_recycle_bin);
        mTopEditView = generateFindViewById(R.id.top_edit_view);
        mLlBottomEvent = generateFindViewById(R.id.ll_bottom_event);
        llCenterTitle = generateFindViewById(R.id.ll_title_center);
        mTvDelete = generateFindViewById(R.id.tv_delete);
        mTvRecover = generateFindViewById(R.id.tv_recover);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        ivBack.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        mTvRecover.setOnClickListener(this);
        mTvRecycleBin.setOnClickListener(this);
        // The adapter must exist before the listeners use mAdapter. swipeRefresh comes last
        // because it triggers the first onGetList(true).
        initAdapter();
        initListener();
        swipeRefresh();
        //设置标题栏
        View titleCenterView = getTitleCenterView();
        // The default getTitleCenterView returns null, in which case the title area is left as
        // laid out.
        if (titleCenterView != null) {
            llCenterTitle.addView(titleCenterView);
        }
        mTvRecycleBin.setText(getTitleRightText());
    }

    /**
     * @Description 下拉刷新
     */
    private void swipeRefresh() {
        // Shows the refresh indicator and requests the first page directly. Tapping the error
        // layout reuses this method for a retry.
        mSwipeRLayout.setRefreshing(true);//是否强制显示下拉刷新进度控件,false:取消掉强制调出下拉刷新进度控件
        onGetList(true);
    }

    private void initListener() {
        // Pull-down reloads from the first page (isRefresh true); load-more asks for the next
        // page, which is appended.
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                onGetList(true);
            }

            @Override
            public void onLoadMore() {
                onGetList(false);
            }
        });
        // Select-all adds every non-title item to its map, or removes them all. A full redraw
        // follows because every checkbox may change, and then the count and select-all state are
        // recomputed.
        mTopEditView.setOnCallBackListener(new TopEditView.OnEditChangeListener() {
            @Override
            public void onCheckChange(boolean isChecked) {
                if (mAdapter != null) {
                    List<ClassRoomDetail> data = mAdapter.getData();
                    if (Utils.isListEmpty(data)) {
                        return;
                    }
                    for (ClassRoomDetail item : data) {
                        int itemType = item.getItemType();
                        //标题项不参与选中
                        if (itemType == 0 || itemType == 3) {
                            continue;
                        }
                        HashMap<String, ClassRoomDetail> checkMap = getCheckHashMap(itemType);
                        String key = getMapKeyId(item);
                        if (isChecked) {
                            checkMap.put(key, item);
                        } else {
                            checkMap.remove(key);
                        }
                    }
                    //刷新界面
                    mAdapter.notifyDataSetChanged();
                    //设置数量与是否全选
                    changeNumAndAllStatus();
                }
            }

            @Override
            public void onCancelClick() {
                //取消编辑状态
                mTopEditView.setVisibility(View.GONE);
                cancelEditMode();
            }
        });
        llErrorLayout.setOnClickListener(this);
        // backInterpolator is registered with the base activity and removed again in onDestroy;
        // its callback only calls cancelEditMode.
        addBackInterpolator(backInterpolator);
    }

    private final Interpolator backInterpolator = () -> cancelEditMode();

    /**
     * Type 2 goes to the package map; type 1 and any other non-title type go to the class map.
     */
    private LinkedHashMap<String, ClassRoomDetail> getCheckHashMap(int itemType) {
        //课程包类型使用课程包选中集合，其余使用课件选中集合
        LinkedHashMap<String, ClassRoomDetail> checkMap = itemType == 2 ? checkPackageMap : checkClassMap;
        return checkMap;
    }

    /**
     * Compares the number of selected items with the number of selectable items. Example: 3
     * packages and 5 courseware items with 2 selected gives checkCount 2 and itemCount 8, so
     * select-all is off, "2" is shown and both buttons are enabled. With no selectable items and
     * nothing selected, 0 == 0 marks select-all as checked.
     */
    private void changeNumAndAllStatus() {
        //设置数量与是否全选
        int checkCount = checkPackageMap.size() + checkClassMap.size();
        int itemCount = 0;
        if (mAdapter != null) {
            for (ClassRoomDetail item : mAdapter.getData()) {
                int itemType = item.getItemType();
                //标题项不参与选中
                if (itemType != 0 && itemType != 3) {
                    itemCount++;
                }
            }
        }
        mTopEditView.setChecked(itemCount == checkCount);
        mTopEditView.setChooseNum(String.valueOf(checkCount));
        mTvDelete.setEnabled(checkCount > 0);
        mTvRecover.setEnabled(checkCount > 0);
        boolean enabledChange = checkCount > 0;
        // Delete may then be disabled further for the course maker role, while recover keeps the
        // state set above.
        checkCourseDeleteState(enabledChange);
    }

    /**
     * 判定已发布的不可以被删除
     *
     * @param enabledChange 未检查发布状态时删除按钮是否可用
     */
    private void checkCourseDeleteState(boolean enabledChange) {
        if (!RoleJudgmentHelper.getInstance().isCourseMakerCenter()) {
            return;
        }
        //检查已发布的不可以被删除
        //课程包
        for (ClassRoomDetail item : checkPackageMap.values()) {
            if (item.isPublished()) {
                enabledChange = false;
            }
        }
        //课件
        for (ClassRoomDetail item : checkClassMap.values()) {
            if (item.isPublished()) {
                enabledChange = false;
            }
        }
        mTvDelete.setEnabled(enabledChange);
    }

    private void initAdapter() {
        mAdapter = new ClassRoomAdapter("", this, false);
        mRvRecycleBin.setLayoutManager(new GridLayoutManager(this, LINE_ITEM_COUNT));
        // The transparent divider leaves a 14dp gap between grid cells.
        mRvRecycleBin.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        mRvRecycleBin.setHasFixedSize(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled views each for view types 1 and 2.
        recycledViewPool.setMaxRecycledViews(1, 20);
        recycledViewPool.setMaxRecycledViews(2, 20);
        mRvRecycleBin.setRecycledViewPool(recycledViewPool);
        //刷新的时候通过id去判断是否选中
        mAdapter.setCheckClassMap(checkClassMap);
        mAdapter.setCheckPackageMap(checkPackageMap);
        //支持变更编辑
        mAdapter.isSupportEdit(true);
        mRvRecycleBin.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Repeated rapid taps are dropped before any selection or navigation happens.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ClassRoomDetail detail = mAdapter.getItem(position);
            if (detail == null) {
                return;
            }
            int itemType = detail.getItemType();
            // In edit mode a tap toggles the item in its map and redraws only that position.
            // Outside edit mode, only type 2 reacts, by opening the package detail.
            if (mAdapter.isEditMode()) {
                if (itemType == 0 || itemType == 3) {
                    return;
                }
                String key = getMapKeyId(detail);
                HashMap<String, ClassRoomDetail> checkMap = getCheckHashMap(itemType);
                if (checkMap.containsKey(key)) {
                    checkMap.remove(key);
                } else {
                    checkMap.put(key, detail);
                }
                mAdapter.notifyItemChanged(position);
                //改变文本
                changeNumAndAllStatus();
            } else {
                if (itemType == 2) {
                    onEnterPackageDetail(detail);
                }
            }
        });
        // A long press outside edit mode preselects the pressed item unless it is a title, turns
        // edit mode on, slides the bottom bar in and shows the top bar. The count is recomputed
        // only when an item was actually added.
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (!mAdapter.isEditMode()) {
                ClassRoomDetail detail = mAdapter.getItem(position);
                if (detail != null) {
                    int itemType = detail.getItemType();
                    //标题项不加入选中
                    boolean isTitle = itemType == 0 || itemType == 3;
                    if (!isTitle) {
                        HashMap<String, ClassRoomDetail> checkMap = getCheckHashMap(itemType);
                        checkMap.put(getMapKeyId(detail), detail);
                    }
                    mAdapter.setEditMode(true);
                    //开启动画
                    doBottomAnimEventView(true);
                    mTopEditView.setVisibility(View.VISIBLE);
                    //刷新列表
                    mAdapter.notifyDataSetChanged();
                    if (!isTitle) {
                        //设置文本
                        changeNumAndAllStatus();
                    }
                }
            }
            return false;
        });
    }

    /**
     * @Description 动画切换底部交互栏位置显示
     */
    private void doBottomAnimEventView(boolean flag) {
        // When flag is true, the bar moves from 72dp below its place up to 0 (shown); when false,
        // it moves back down. Both values are converted from dp to pixels.
        int endX = flag ? 0 : 72;//来回切换底部弹出效果
        int startX = flag ? 72 : 0;
        startX = DisplayUtil.dp2px(this, startX);
        endX = DisplayUtil.dp2px(this, endX);
        //避免课件被底部挡住
        mRvRecycleBin.setPadding(0, 0, 0, flag ? recyclePaddingBottom : 0);
        ValueAnimator animator = ValueAnimator.ofInt(startX, endX);
        animator.addUpdateListener(valueAnimator -> {
            int endY = (int) valueAnimator.getAnimatedValue();
            mLlBottomEvent.setTranslationY(endY);
        });
        // A 100ms linear slide that animates only translationY, so the bar's layout position never
        // changes.
        animator.setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {//返回
            finish();
        } else if (id == R.id.tv_delete) {//删除
            // Without a network the click is tracked and the handler returns early, so the
            // subclass is never called. Otherwise the live selection maps are passed on.
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            onDeleteClick(checkPackageMap, checkClassMap);
        } else if (id == R.id.tv_recover) {//恢复
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            onRecoverClick(checkPackageMap, checkClassMap);
        } else if (id == R.id.tv_recycle_bin) {
            onTitleRightClick();
        } else if (id == R.id.ll_error_layout) {
            swipeRefresh();
        }
        // Every path reaches exactly one tracking call, because the early returns track before
        // returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 恢复
     *
     * @param packageMap 选中的课程包
     * @param classMap   选中的课件
     */
    public abstract void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> packageMap, LinkedHashMap<String, ClassRoomDetail> classMap);

    /**
     * @Description 设置回收站列表数据
     */
    public void setRecycleListView(ArrayList<ClassRoomDetail> list, boolean isRefresh) {
        // A successful response always hides the error layout. The first item's server time
        // becomes the adapter's time reference.
        hideErrorView();
        if (!Utils.isListEmpty(list)) {
            mAdapter.setCurrentTimeMillions(list.get(0).getCurrentSystemTime());
        }
        // A refresh drops all selections and old rows. If select-all is still checked, the new
        // rows are selected again, so a refresh during select-all keeps everything selected.
        if (isRefresh) {
            checkClassMap.clear();
            checkPackageMap.clear();
            List<ClassRoomDetail> data = mAdapter.getData();
            data.clear();
            //全选的时候点击了下拉刷新
            checkAllDeal(list);
            mAdapter.setNewData(list);
            changeNumAndAllStatus();
        } else {
            // Load-more keeps the current selections and, under select-all, selects the appended
            // rows too, so the select-all state stays true.
            checkAllDeal(list);
            mAdapter.addData(list);
            changeNumAndAllStatus();
        }
        // Both indicators are stopped whether the call came from a refresh or a load-more.
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        setEmptyView();
    }

    //只在全选状态下添加数据
    private void checkAllDeal(ArrayList<ClassRoomDetail> list) {
        // Adds the items to the selection maps only while the top bar's select-all is checked;
        // title items are skipped.
        if (Utils.isListEmpty(list)) {
            return;
        }
        if (mTopEditView.isCheckAll()) {
            //全选的时候点击了下拉刷新
            for (ClassRoomDetail item : list) {
                int itemType = item.getItemType();
                if (itemType == 0 || itemType == 3) {
                    continue;
                }
                HashMap<String, ClassRoomDetail> checkMap = getCheckHashMap(itemType);
                checkMap.put(getMapKeyId(item), item);
            }
        }
    }

    protected void setEmptyView() {
        if (Utils.isListEmpty(mAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * A failed refresh shows the error layout and empties the list. A failed load-more only stops
     * the indicators and keeps the rows already shown.
     */
    public void setListFailedView(boolean isRefresh) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        if (isRefresh) {
            showErrorView();
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 恢复完成后更新界面
     */
    protected void recoverDataUpdateUi(String classroomIds,
                                       String packageIds,
                                       String failedIds,
                                       HashMap<String, ClassRoomDetail> packageMap,
                                       ArrayList<String> recoverFailedIds,
                                       ArrayList<String> failedIds3, String recoverFailedDesc) {
        // successIds is failedIds with every id in recoverFailedIds taken out, and packageIds
        // loses every id in failedIds3. Example: failedIds "a,b,c" with recoverFailedIds [b] gives
        // "a,c".
        String successIds = getSuccessId(failedIds, recoverFailedIds);
        packageIds = getSuccessId(packageIds, failedIds3);
        //从map中删除失败的数据,失败的是个数组
        HashMap<String, ClassRoomDetail> newPackageMap = new HashMap<>(packageMap);
        removeFailedMap(newPackageMap, recoverFailedIds);
        MovePackageNotifyBean bean = new MovePackageNotifyBean(successIds, classroomIds, "", newPackageMap);
        bean.setFolderIds(packageIds);//单独设置课程包id
        // Broadcasts the result; onMsgEvent handles this tag by removing or updating the matching
        // adapter rows.
        ContextMessage.sendMsg("data_recovery_edit_list", bean);
        resetDeleteFailedCheck(recoverFailedIds, checkClassMap);
        resetDeleteFailedCheck(failedIds3, checkPackageMap);
        CommonDialogHelper.getInstance().hideProgress();
        // The toast appears only when at least one id failed and a description was supplied.
        if ((!Utils.isListEmpty(failedIds3) || !Utils.isListEmpty(recoverFailedIds)) && !TextUtils.isEmpty(recoverFailedDesc)) {
            ToastUtils.showShort(recoverFailedDesc);//这里不跳转
        }
        // Leaving edit mode also clears both selection maps and hides both bars.
        cancelEditMode();
    }

    private void resetDeleteFailedCheck(ArrayList<String> deleteFailedIds, HashMap<String, ClassRoomDetail> checkMap) {
    }

    /**
     * 从map中移除操作失败的数据
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> newPackageMap, ArrayList<String> recoverFailedIds) {
        // Nothing to remove when the failure list is null or empty.
        if (Utils.isListEmpty(recoverFailedIds)) {
            return;
        }
        for (String removeId : recoverFailedIds) {
            newPackageMap.remove(removeId);
        }
    }

    /**
     * Filters a comma-separated id string. An empty or null failure list returns the input
     * unchanged, and an empty input returns "". Example: "x,y" with failures [y] becomes "x,", and
     * the trailing comma is cut to give "x". If every id failed, the result is "".
     */
    private String getSuccessId(String failedIds, ArrayList<String> recoverFailedIds) {
        if (Utils.isListEmpty(recoverFailedIds)) {
            return failedIds;
        }
        if (TextUtils.isEmpty(failedIds)) {
            return "";
        }
        String[] idArray;
        // A single id without commas is wrapped so the same loop handles it.
        if (failedIds.contains(",")) {
            idArray = failedIds.split(",");
        } else {
            idArray = new String[]{failedIds};
        }
        //移除恢复失败的，留下真正恢复成功的
        StringBuilder builder = new StringBuilder();
        for (String id : idArray) {
            if (!recoverFailedIds.contains(id)) {
                builder.append(id);
                builder.append(",");
            }
        }
        String result = builder.toString();
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * True means load from the first page, false means append the next page; results must come
     * back through setRecycleListView or setListFailedView.
     */
    public abstract void onGetList(boolean isRefresh);

    public abstract void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> packageMap, LinkedHashMap<String, ClassRoomDetail> classMap);

    /**
     * Called for a type 2 tap outside edit mode; the default does nothing.
     */
    public void onEnterPackageDetail(ClassRoomDetail detail) {

    }

    /**
     * 删除完成后更新界面
     *
     * @param deleteFailedIds   删除失败的ids
     * @param successFailedDesc 删除失败的描述
     */
    protected void deleteDataUpdateUi(String classroomIds,
                                      String packageIds,
                                      String failedIds,
                                      HashMap<String, ClassRoomDetail> packageMap,
                                      ArrayList<String> deleteFailedIds,
                                      ArrayList<String> failedIds3, String successFailedDesc) {
        // Same steps as recoverDataUpdateUi, but the result is broadcast under the delete tag.
        String successIds = getSuccessId(failedIds, deleteFailedIds);
        packageIds = getSuccessId(packageIds, failedIds3);
        //从map中删除失败的数据,失败的是个数组
        HashMap<String, ClassRoomDetail> newPackageMap = new HashMap<>(packageMap);
        removeFailedMap(newPackageMap, deleteFailedIds);
        MovePackageNotifyBean bean = new MovePackageNotifyBean(successIds, classroomIds, "", newPackageMap);
        bean.setFolderIds(packageIds);//单独设置课程包id
        ContextMessage.sendMsg("data_delete_edit_list", bean);
        resetDeleteFailedCheck(deleteFailedIds, checkClassMap);
        resetDeleteFailedCheck(failedIds3, checkPackageMap);
        CommonDialogHelper.getInstance().hideProgress();
        if ((!Utils.isListEmpty(failedIds3) || !Utils.isListEmpty(deleteFailedIds)) && !TextUtils.isEmpty(successFailedDesc)) {
            ToastUtils.showShort(successFailedDesc);//这里不跳转
        }
        cancelEditMode();
    }

    /**
     * @Description 恢复或者删除之后的更新数据
     */
    @Override
    public void onMsgEvent(String tag, Object data) {
        // The tag decides which flag is raised and whether the update is logged as a delete or a
        // recovery.
        super.onMsgEvent(tag, data);
        if (TextUtils.equals(tag, "data_recovery_edit_list")) {
            haveRecovery = true;
            recoverOrDelete(data, false);
        } else if (TextUtils.equals(tag, "data_delete_edit_list")) {
            haveDelete = true;
            recoverOrDelete(data, true);
        }
    }

    /**
     * Data that is not a MovePackageNotifyBean is ignored. On the list page, a move-in bean
     * removes packages and their classrooms, and a move-out bean updates the package info. On a
     * detail page, only a move-out bean matters, and it removes classrooms by id. The empty view
     * is rechecked afterwards.
     */
    protected void recoverOrDelete(Object data, boolean isDelete) {
        if (data instanceof MovePackageNotifyBean) {
            MovePackageNotifyBean bean = (MovePackageNotifyBean) data;
            if (!isDetailPage()) {//外面
                if (bean.isMoveIn()) {
                    HLog.d(TAG, (isDelete ? "外面删除：" : "外面恢复") + bean.toString());
                    if (mAdapter != null) {
                        mAdapter.removePackageAndClassRooms(bean);
                    }
                } else if (bean.isMoveOut()) {
                    HLog.d(TAG, (isDelete ? "里面删除：" : "里面恢复：") + bean.toString());
                    if (mAdapter != null) {
                        mAdapter.deleteUpdatePackageInfo(bean);
                    }
                }
            } else if (isDetailPage() && bean.isMoveOut()) {
                HLog.d(TAG, (isDelete ? "删除：" : "恢复：") + bean.toString());
                if (mAdapter != null) {
                    mAdapter.removeClassRooms(bean.getClassRoomIds());
                }
            }
            setEmptyView();
        }
    }

    /**
     * 是否是课程包详情页
     */
    protected boolean isDetailPage() {
        return false;
    }

    /**
     * Returns whether edit mode was active. When it was not, nothing is changed.
     */
    public boolean cancelEditMode() {
        boolean editMode = mAdapter.isEditMode();
        if (editMode) {
            //关闭动画
            doBottomAnimEventView(false);
            checkClassMap.clear();
            checkPackageMap.clear();
            mTopEditView.setVisibility(View.GONE);
            mTopEditView.setChecked(false);
            if (mAdapter != null) {
                mAdapter.setEditMode(false);
                //刷新列表
                mAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the back hook registered in initListener.
        removeBackInterpolator(backInterpolator);
    }

    protected String getTitleRightText() {
        return "";
    }

    protected void onTitleRightClick() {
    }

    protected View getTitleCenterView() {
        return null;
    }

    /**
     * True as soon as any selected package has a classroom count above 0; false for an empty map.
     * Entries are checked in insertion order.
     */
    protected boolean isHaveClassPackage(LinkedHashMap<String, ClassRoomDetail> packageMap) {
        Iterator<Map.Entry<String, ClassRoomDetail>> iterator = packageMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClassRoomDetail> next = iterator.next();
            ClassRoomDetail temp = next.getValue();
            if (temp.getClassroomNum() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 1 items are keyed by classroom id and every other type by folder id, matching the map
     * chosen in getCheckHashMap.
     */
    private String getMapKeyId(ClassRoomDetail classRoomDetail) {
        return classRoomDetail.getItemType() == 1 ? classRoomDetail.getClassroomId()
                : classRoomDetail.getFolderId();
    }

    /**
     * 获取intent数据
     */
    protected void getBundleData(Intent getIntent) {
        // 72dp in pixels, the same distance the bottom bar slides in doBottomAnimEventView.
        recyclePaddingBottom = DisplayUtil.dp2px(this, 72);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {
    }
}
