/*
 * A teacher types a query here and gets matching classrooms in a four-column grid. A search runs
 * through the presenter on the keyboard's search action or on pull-to-refresh, and results come
 * back through callBackSearchList. When supportAssistant is true, a popup switches between default
 * and public search; each switch builds a new adapter and searches again. Tapping apply on a row
 * with status 1 opens a join dialog. The dialog's choice goes to presenter.joinClass, and
 * joinSuccess then marks that row. The fields searchType, classRoomAdapter and joinPosition carry
 * state between these steps.
 */
package com.xh.smartclasstch.homesearch.ui.impl;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.itemdecoration.SpaceItemDecoration;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ClassRoomAdapter;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homesearch.presenter.impl.SearchClassRoomPresenter;
import com.xh.smartclasstch.homesearch.ui.ISearchClassRoomView;
import com.xh.smartclasstch.homesearch.widget.JoinChooseClassDialog;
import com.xh.smartclasstch.homesearch.widget.SearchClassRoomPopupWindow;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.ArrayList;

public class SearchClassRoomActivity extends BaseActivity<ISearchClassRoomView, SearchClassRoomPresenter> implements ISearchClassRoomView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Span count for the GridLayoutManager, so each row holds four classroom cells.
     */
    public static final int LINE_ITEM_COUNT = 4;//每一行有几项
    public static final int ITEM_SPACE_SIZE = 6;//每一项之间的间距
    private TextView tvShowNoData;
    private TextView tvShowSeacherResult;
    private ImageView ivBack;
    private RecyclerView recycleList;
    private SwipeRefreshLayout swipeView;
    private ClassRoomAdapter classRoomAdapter = null;
    private ClearEditText etSearchContent;
    private TextView searchTypeTv;//搜索分类按钮
    private SearchClassRoomPopupWindow searchPopup;
    private int defaultColor;//默认的颜色，文字的颜色除开选中的状态下全部为这个颜色
    /**
     * Sent with every search request; only the popup's type listener changes it.
     */
    private int searchType = SearchClassRoomPopupWindow.DEFAULT_TYPE;//类别，0是默认，1是公开
    private LinearLayout searchContainer;//弹出框的显示的容器
    /**
     * Adapter position of the row whose join dialog was opened last. Each new dialog overwrites
     * it, and joinSuccess redraws only this row.
     */
    private int joinPosition;

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_search_class_room_activity;
    }

    @Override
    public void initView() {
        swipeView = generateFindViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        // The first adapter is not in public mode; initPopup's type listener replaces it when the
        // search type changes.
        classRoomAdapter = new ClassRoomAdapter("", this, false);
        tvShowNoData = generateFindViewById(R.id.tvShowNoData);
        recycleList = generateFindViewById(R.id.recycleList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, LINE_ITEM_COUNT);
        recycleList.setLayoutManager(gridLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ITEM_SPACE_SIZE, 12);
        recycleList.addItemDecoration(spaceItemDecoration);
        recycleList.setAdapter(classRoomAdapter);
        tvShowSeacherResult = generateFindViewById(R.id.tvShowSeacherResult);
        etSearchContent = generateFindViewById(R.id.etSearchContent);
        ivBack = generateFindViewById(R.id.ivBack);
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        ivBack.setOnClickListener(this);
        // Returning true consumes the search action; other editor actions fall through, so typing
        // alone never starts a search.
        etSearchContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点搜索的时候调用，搜索仅调用这一个
                startSearch();
                return true;
            }
            return false;
        });

        // Listeners attach to the current classRoomAdapter instance, so every newly built adapter
        // needs this call again, as initPopup does.
        initAdapter();

        // 支持时可切换公开班级搜索
        searchContainer = generateFindViewById(R.id.searchContainer);
        searchTypeTv = generateFindViewById(R.id.search_type_tv);
        // The type label and popup are set up only here. Without support, searchPopup stays null
        // and searchType keeps the default value.
        if (supportAssistant()) {
            defaultColor = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.color_424242);
            SpannableString defaultSpannable = presenter.getImageSpannableImage("我的(默认)", R.drawable.search_type_default, defaultColor);
            searchTypeTv.setText(defaultSpannable);
            searchTypeTv.setOnClickListener(this);
            initPopup();
        }
    }

    private void initAdapter() {
        // Taps are handled only when noNetWorkCheck returns false. View type 1 is a classroom item
        // and type 2 opens ClassPackageActivity; other types do nothing.
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                int itemType = adapter.getItemViewType(position);
                ClassRoomDetail detail = (ClassRoomDetail) adapter.getItem(position);
                if (itemType == 1) {
                    // In public-search mode, only a classroom with status 2 opens its detail; any
                    // other status ignores the tap.
                    if (classRoomAdapter.isPublicSearch() && detail.getStatus() != 2) {
                        return;
                    }
                    ContextMessage.sendMsg("teacher_enter_classroom_detail", detail);
                } else if (itemType == 2) {
                    ClassPackageActivity.launcher(SearchClassRoomActivity.this, ClassPackageActivity.class,
                            null);
                }
            }
        });
        classRoomAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only the apply button reacts, and only for status 1. The position is stored first so
            // joinSuccess can redraw this row later.
            if (view.getId() == R.id.item_tv_apply) {
                ClassRoomDetail item = classRoomAdapter.getItem(position);
                if (item.getStatus() == 1) {
                    joinPosition = position;
                    showJoinDialog(item);
                }
            }
        });
    }

    @Override
    public SearchClassRoomPresenter initPresenter() {
        return new SearchClassRoomPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            XHKeyBoardUtil.closeKeybord(etSearchContent, this);
            finish();
        } else if (v.getId() == R.id.search_type_tv) {
            // Drops the popup under searchContainer, shifted 20dp left and 10dp up. This click
            // listener is set only when supportAssistant is true.
            searchPopup.show(searchContainer, -DisplayUtil.dp2px(this, 20), -DisplayUtil.dp2px(this, 10));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void callBackSearchList(ArrayList<ClassRoomDetail> classRoomList) {
        // The spinner stops first, whatever the list holds.
        swipeView.setRefreshing(false);
        // The adapter takes the server's current time from the first item; an empty list leaves
        // the previous time in place.
        if (!Utils.isListEmpty(classRoomList)) {
            long currentSystemTime = classRoomList.get(0).getCurrentSystemTime();
            classRoomAdapter.setCurrentTimeMillions(currentSystemTime);
        }
        // If the box was cleared while the request ran, the results are dropped and the list
        // emptied. For example, a non-empty query with 0 results shows "结果 0 条" together with the
        // no-data view.
        if (!TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
            classRoomAdapter.setNewData(classRoomList);
            tvShowSeacherResult.setText("结果 " + classRoomList.size() + " 条");
            if (classRoomList.size() > 0) {
                tvShowSeacherResult.setVisibility(View.VISIBLE);
                tvShowNoData.setVisibility(View.GONE);
            } else {
                tvShowSeacherResult.setVisibility(View.VISIBLE);
                tvShowNoData.setVisibility(View.VISIBLE);
            }
        } else {
            tvShowSeacherResult.setVisibility(View.GONE);
            tvShowNoData.setVisibility(View.GONE);
            classRoomAdapter.setNewData(null);
        }
    }

    @Override
    public void callBackHasError(int errId, String message) {
        // An error stops the spinner and shows a toast; the current list stays as it was.
        swipeView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(errId, message);
    }

    @Override
    public ClassRoomAdapter getClassRoomAdapter() {
        return classRoomAdapter;
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != etSearchContent) {
            XHKeyBoardUtil.closeKeybord(etSearchContent, this);
        }
        // Dismisses the popup if it is still open when the screen is destroyed.
        if (null != searchPopup && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }


    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the search with the current query and type.
        startSearch();
    }

    /**
     * A query that is empty after trimming clears the list and both labels without any request.
     * Otherwise a request goes out only when getHasNoNetWorkStatus is false. The text is sent
     * untrimmed, because the trim only tests for emptiness.
     */
    public void startSearch() {
        if (TextUtils.isEmpty(etSearchContent.getText().toString().trim())) {
            tvShowNoData.setVisibility(View.GONE);
            tvShowSeacherResult.setVisibility(View.GONE);
            classRoomAdapter.setNewData(null);
            swipeView.setRefreshing(false);
        } else {
            if (!getHasNoNetWorkStatus()) {
                swipeView.setRefreshing(true);
                presenter.searchClassRoom(searchType, etSearchContent.getText().toString());
            } else {
                swipeView.setRefreshing(false);
            }
        }
    }

    @Override
    public void onMsgEvent(String msgID, Object msgContent) {
        super.onMsgEvent(msgID, msgContent);
        // A school-mode change updates tags in the adapter directly; the other two messages go to
        // the presenter with their raw content.
        if (msgID.equals("schoolmode_change_success_update_classroom")) {
            if (null == msgContent) {
                return;
            }
            // The cast expects the sender of this message to post an UpdateSchoolModeBean.
            UpdateSchoolModeBean updateSchoolModeBean = (UpdateSchoolModeBean) msgContent;
            classRoomAdapter.updateSchoolModeTag(updateSchoolModeBean);
        } else if (msgID.equals("schoolmode_student_update_classlist")) {
            presenter.updateClassListSchoolMode(msgContent);
        } else if (msgID.equals("refresh_single_classroom")) {
            presenter.refreshSingleClassRoom(msgContent);
        }
    }

    private void initPopup() {
        searchPopup = new SearchClassRoomPopupWindow(this);
        // A type pick builds a fresh adapter whose public flag is type == 1, reattaches its
        // listeners, swaps it into the list and searches again, so the new adapter starts empty
        // until the results arrive.
        searchPopup.setOnTypeClickListener((type, content) -> {
            searchType = type;
            classRoomAdapter = new ClassRoomAdapter("", this, searchType == 1);
            initAdapter();
            recycleList.setAdapter(classRoomAdapter);
            startSearch();
        });
        // While the popup is open, the label shows the current choice with the open icon and menu
        // color. On dismiss it returns to the default icon and color with the chosen text.
        searchPopup.setOnShowListener(showText -> {
            int openColor = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.comm_btn_menu_text_color);
            SpannableString showSpannable = presenter.getImageSpannableImage(showText, R.drawable.search_type_open, openColor);
            searchTypeTv.setText(showSpannable);
        });
        searchPopup.setOnDismissListener(() -> {
            int defaultColor = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.color_424242);
            String selectText = searchPopup.getSelectText();
            SpannableString spannableImage = presenter.getImageSpannableImage(selectText, R.drawable.search_type_default, defaultColor);
            searchTypeTv.setText(spannableImage);
        });
    }

    private void showJoinDialog(ClassRoomDetail classRoomDetail) {
        JoinChooseClassDialog joinClassDialog = new JoinChooseClassDialog(this);
        joinClassDialog.setClassDetail(classRoomDetail);
        // On confirm, the chosen class beans and this classroom go to the presenter's join
        // request.
        joinClassDialog.setOnChooseConfirmClickListener(beans -> presenter.joinClass(beans, classRoomDetail));
        joinClassDialog.show();
    }

    @Override
    public void joinSuccess(ClassRoomDetail classRoomDetail) {
        // Status 3 is set on the item object the adapter holds, and only the row at joinPosition
        // is redrawn.
        classRoomDetail.setStatus(3);
        classRoomAdapter.notifyItemChanged(joinPosition);
    }

    public boolean supportAssistant() {
        // The role helper alone decides whether the search-type popup is offered.
        return RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }
}
