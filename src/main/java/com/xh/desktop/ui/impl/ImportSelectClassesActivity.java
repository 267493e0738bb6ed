/*
 * An activity that lists classrooms and folders in a four-column grid so one classroom can be
 * chosen for import. Intent extras pick one of three modes. Keyword mode shows a search box whose
 * text goes to the presenter. Folder mode lists one folder, using subject codes passed from the
 * parent screen. The default mode adds a header of single-select subject chips.
 * updateSearchConditions gives the chosen codes to the presenter, and results arrive in
 * onSearchClassBack or onSearchClassFailed. The adapter's load-more callback requests the next
 * page. Tapping a folder opens this activity again in folder mode, tapping a classroom opens
 * ImportSelectTasksActivity, and an import-success message finishes the activity.
 */
package com.xh.desktop.ui.impl;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.desktop.model.adapter.ImportSelectClassesListAdapter;
import com.xh.desktop.presenter.impl.ImportSelectClassesPresenter;
import com.xh.desktop.ui.IImportSelectClassesView;
import com.xh.pdf.weiget.SearchClassLoadMoreView;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImportSelectClassesActivity extends BaseActivity<IImportSelectClassesView, ImportSelectClassesPresenter> implements IImportSelectClassesView
        , SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, TextWatcher {

    /**
     * Intent extra keys. When both are true, keyword mode wins because initView checks it first.
     */
    public static final String KEY_WORD_SEARCH_MODE = "keyWordSearchMode";
    public static final String PACKAGE_MODE = "packageMode";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 是否是关键字搜索
     */
    private boolean keyWordSearchMode = false;
    private boolean folderMode = false;
    /**
     * Created only by initHeader in the default mode and null in keyword and folder modes. That is
     * why the folder click guards it and updateSearchConditions never reads it in those modes.
     */
    private FlexboxLayout flexBoxSubject;
    private View ivSearch;
    private View vBack;
    private ImportSelectClassesListAdapter classesListAdapter;

    @Override
    public boolean isKeyWordSearchMode() {
        return keyWordSearchMode;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_import_select_classes;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        keyWordSearchMode = intent.getBooleanExtra(KEY_WORD_SEARCH_MODE, false);
        folderMode = intent.getBooleanExtra(PACKAGE_MODE, false);
        vBack = findViewById(R.id.ivBack);
        vBack.setOnClickListener(this);
        RecyclerView rvClass = findViewById(R.id.rv_class);
        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title_name);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        classesListAdapter = new ImportSelectClassesListAdapter();

        rvClass.setLayoutManager(new GridLayoutManager(this, 4));
        // Registers the load-more callback against rvClass. When the list scrolls to its end,
        // onLoadMoreRequested asks the presenter for the next page.
        classesListAdapter.setOnLoadMoreListener(this, rvClass);
        // Lets the subject header stay visible while the empty view is shown, so filters can be
        // changed on an empty result.
        classesListAdapter.setHeaderAndEmpty(true);
        // Default empty layout. Folder mode swaps in a folder-specific layout below.
        classesListAdapter.setEmptyView(R.layout.layout_empty_class, (ViewGroup) getWindow().getDecorView());
        classesListAdapter.setLoadMoreView(new SearchClassLoadMoreView());

        if (keyWordSearchMode) {
            View searchContainer = findViewById(R.id.searchContainer);
            searchContainer.setVisibility(View.VISIBLE);
            EditText editText = (EditText) findViewById(R.id.etSearchContent);
            editText.addTextChangedListener(this);
            // Pull-to-refresh is disabled because onRefresh calls updateSearchConditions, which
            // does nothing in keyword mode. Searching is driven by afterTextChanged.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_40), 0, 0);
        } else if (folderMode) {
            findViewById(R.id.rl_title_content).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_title_icon).setVisibility(View.VISIBLE);
            swipeRefreshLayout.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_20), 0, 0);
            ivSearch.setVisibility(View.GONE);
            // String.valueOf turns a missing folderName extra into the text "null" rather than
            // throwing.
            tvTitle.setText(String.valueOf(intent.getStringExtra("folderName")));
            String folderId = intent.getStringExtra("folderId");
            // Must run before the updateSearchConditions call at the end of initView, so the first
            // request is already scoped to this folder.
            presenter.setFolderId(folderId);
            classesListAdapter.setEmptyView(R.layout.layout_foler_empty_class, (ViewGroup) getWindow().getDecorView());
        } else {
            findViewById(R.id.rl_title_content).setVisibility(View.VISIBLE);
            initHeader();
        }

        rvClass.setAdapter(classesListAdapter);
        classesListAdapter.notifyDataSetChanged();


        // getItem returns null for a position outside the data, so those taps are ignored.
        classesListAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) adapter.getItem(position);
            if (classRoomDetail == null) {
                return;
            }

            // 如果是文件夹的话
            if (classRoomDetail.getItemType() == 2) {
                Intent intent1 = new Intent();
                intent1.setClass(this,ImportSelectClassesActivity.class);
                intent1.putExtra("folderName",classRoomDetail.getFolderName());
                intent1.putExtra("folderId",classRoomDetail.getFolderId());

                // The child folder screen inherits the selected subject codes. The extra is
                // omitted when none are selected, and a folder opened from folder mode passes none
                // because flexBoxSubject is null there.
                List<Integer> selectCode = flexBoxSubject == null ? new ArrayList<>() : getSelectCode(flexBoxSubject);
                if(!selectCode.isEmpty()){
                    // The cast holds because getSelectCode and the fallback both build an
                    // ArrayList.
                    intent1.putIntegerArrayListExtra("subject",(ArrayList<Integer>) selectCode);
                }
                intent1.putExtra(PACKAGE_MODE,true);
                startActivity(intent1);
            }else{
                String className = classRoomDetail.getClassroomName();
                String classroomId = classRoomDetail.getClassroomId();
                Intent intent1 = new Intent();
                intent1.putExtra("className",className);
                intent1.putExtra("classroomId",classroomId);
                // A classroom opens the task picker with its name and id as extras.
                XHActivityUtil.startActivity(ImportSelectClassesActivity.this,ImportSelectTasksActivity.class,intent1);
            }

        });

        // Triggers the first load only after the mode, header and folder id are all in place.
        updateSearchConditions();
    }

    /**
     * 添加UI显示列表的头布局
     */
    private void initHeader() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // The decor view is passed only for layout params, with attach false, because the adapter
        // adds the header itself.
        View headerView = LayoutInflater.from(ImportSelectClassesActivity.this).inflate(R.layout.item_import_search_class_header, decorView, false);
        classesListAdapter.setHeaderView(headerView);
        flexBoxSubject = headerView.findViewById(R.id.flex_box_subject);

        initSubjects();
    }

    /**
     * 初始化课程条件
     */
    private void initSubjects() {
        ArrayList<FilterItem> abilities = FilterItemsAbilitiesHelper.getInstance().getAbilities();
        List<FilterItem> filterItems = new ArrayList<>();
        if (null != abilities) {
            filterItems.addAll(abilities);
        }
        // The inserted first item is the one preselected below. getSelectCode drops any chip whose
        // tag is 0, so a selected code-0 chip sends an empty list.
        filterItems.add(0, new FilterItem("全部", 1, 0));

        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem filterItem = filterItems.get(i);
            View rowLayout = LayoutInflater.from(ImportSelectClassesActivity.this).inflate(R.layout.item_select_condition_text, flexBoxSubject, false);
            rowLayout.setTag(filterItem.getCode());
            View leftLine = rowLayout.findViewById(R.id.view_line);
            // The first chip has no left divider and starts selected.
            if (i == 0) {
                leftLine.setVisibility(View.GONE);
                rowLayout.setSelected(true);
            }
            TextView textView = rowLayout.findViewById(R.id.tv_condition);
            textView.setText(filterItem.getContent());
            // Clears every other chip, then toggles the tapped one, so at most one is selected.
            // Example: with chip A selected, tapping B gives [B's code]; tapping B again gives an
            // empty list.
            rowLayout.setOnClickListener(v -> {
                clearAllChildSelect(flexBoxSubject, v);
                v.setSelected(!v.isSelected());
                updateSearchConditions();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            flexBoxSubject.addView(rowLayout);
        }
    }

    /**
     * 取消选中
     *
     * @param viewGroup  父容器
     * @param clickChild 排除的子view，即当前点击的子view
     */
    private void clearAllChildSelect(ViewGroup viewGroup, View clickChild) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt != clickChild) {
                childAt.setSelected(false);
            }
        }
    }

    @Override
    public ImportSelectClassesPresenter initPresenter() {
        return new ImportSelectClassesPresenter();
    }


    @Override
    public void onRefresh() {
        updateSearchConditions();
    }

    /**
     * 更新搜索条件
     */
    private void updateSearchConditions() {
        // Keyword mode sends nothing here. Folder mode reuses the parent's codes, which are null
        // when the parent passed none. The default mode reads the chips.
        if (!keyWordSearchMode) {
            List<Integer> selectCode = folderMode ? getIntent().getIntegerArrayListExtra("subject") : getSelectCode(flexBoxSubject);
            presenter.updateSearchConditions(selectCode);
        }
    }


    private List<Integer> getSelectCode(ViewGroup viewGroup) {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt.isSelected()) {
                // Every child is a chip tagged with its Integer code in initSubjects. Comparing it
                // with 0 unboxes the value.
                Integer code = (Integer) childAt.getTag();

                if (code != 0) {
                    selected.add(code);
                }
            }
        }
        return selected;
    }

    @Override
    public void onSearchClassBack(ClassRoomListResponseBean classRoomListResponseBean, boolean isReBind, boolean allDataLoaded) {
        swipeRefreshLayout.setRefreshing(false);
        ArrayList<ClassRoomDetail> data = new ArrayList<>();
        // Null data leaves the list empty instead of throwing.
        if (classRoomListResponseBean.getData() != null) {
            data = classRoomListResponseBean.getData().getPage();
        }
        // A rebind replaces the list, for example after a filter change. Otherwise the page is
        // appended to what is already shown.
        if (isReBind) {
            classesListAdapter.setNewData(data);
        } else {
            classesListAdapter.addData(data);
        }
        // loadMoreEnd stops further load-more requests. loadMoreComplete re-arms the footer for
        // the next page.
        if (allDataLoaded) {
            classesListAdapter.loadMoreEnd();
        } else {
            classesListAdapter.loadMoreComplete();
        }
        classesListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchClassFailed() {
        swipeRefreshLayout.setRefreshing(false);
        // Marks the load-more footer as failed. The rows already loaded stay in place.
        classesListAdapter.loadMoreFail();
        ToastUtils.showShortSafe("加载失败");
    }

    @Override
    public void onClick(View v) {
        // The search icon opens a new instance of this activity in keyword mode instead of
        // switching modes in place.
        if (v == ivSearch) {
            Intent intent = new Intent();
            intent.setClass(this, ImportSelectClassesActivity.class);
            intent.putExtra(KEY_WORD_SEARCH_MODE, true);
            startActivity(intent);
        } else if (v == vBack) {
            onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onLoadMoreRequested() {
        presenter.searchClasses();
    }

    @Override
    public void onMsgEvent(String msgType, Object msgContent) {
        super.onMsgEvent(msgType, msgContent);
        // An import-success message closes this screen.
        if ("action_tea_import_success".equals(msgType)) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit sends the trimmed text to the presenter. There is no delay or minimum length
        // here.
        presenter.updateSearchKeyWord(s.toString().trim());
    }

    @Override
    protected void netWorkChange(boolean isConnect, int netWorkType) {

    }
}
