/*
 * Searches courses by keyword and shows the results in a four-column grid with pull-to-refresh and
 * load-more paging. The "type" extra decides two things: the teacherId sent with every search (0
 * for type 1, the logged-in user otherwise) and the item action ("use" for type 1, "cancel share"
 * otherwise). The search category comes from the label text (course pack sends 2, class sends 1)
 * and can be switched through a float menu. Requests go through the presenter, which replies via
 * requestSearchResult or requestSearchFail with the page number, and via the share callbacks with
 * the item position. Page 0 replaces the grid and later pages append, with mCurrentPage and
 * mLoadMoreKey tracking load-more state.
 */
package com.xh.smartclasstch.curriculum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.bean.CurriculumBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.utils.SearchTextWatcher;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.curriculum.CurriculumSearchConstant;
import com.xh.smartclasstch.curriculum.adapter.CurriculumAdapter;
import com.xh.smartclasstch.curriculum.presenter.CurriculumSearchPresenter;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

public class CurriculumSearchActivity extends BaseActivity<CurriculumSearchConstant.CurriculumSearchView,
        CurriculumSearchPresenter> implements CurriculumSearchConstant.CurriculumSearchView, View.OnClickListener {

    private TextView mTvSearchType;
    private EditText mEtSearch;
    private SimpleRefreshLayout mSwipeRLayout;
    private RecyclerView mRvSearch;
    private CurriculumAdapter mAdapter;
    /**
     * The adapter is built on this same list object, so clearing or appending here followed by a
     * notify call updates the grid.
     */
    private List<CurriculumBean.DataBean.PageBean> mDetailList = new ArrayList<>();
    /**
     * From the "type" extra, defaulting to 0, which takes the same branches as any value other
     * than 1.
     */
    private int mType;

    /**
     * Created on the first menu open and reused after that.
     */
    private XhFloatMenu mXhFloatMenu;
    /**
     * Last page counted as loaded; load-more increments it before sending, so it already holds the
     * requested page while the reply is pending.
     */
    private int mCurrentPage;
    /**
     * Keyword the pending load-more was sent with.
     */
    private String mLoadMoreKey;

    @Override
    public int getLayoutResId() {
        return R.layout.act_curriculum_search;
    }

    @Override
    public void initView() {
        View ivBack = generateFindViewById(R.id.iv_back);
        mTvSearchType = generateFindViewById(R.id.tv_search_type);
        mEtSearch = generateFindViewById(R.id.et_search);
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        mRvSearch = generateFindViewById(R.id.rv_search);
        mType = getIntent().getIntExtra("type", 0);
        initAdapter();
        initListener();
        ivBack.setOnClickListener(this);
        mTvSearchType.setOnClickListener(this);
    }

    private void initAdapter() {
        mAdapter = new CurriculumAdapter(mDetailList, mType);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.curriculum_empty_search, null);
        mAdapter.setEmptyView(emptyView);
        // Four columns separated by a transparent 14dp divider.
        mRvSearch.setLayoutManager(new GridLayoutManager(CurriculumSearchActivity.this, 4));
        mRvSearch.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(14), getResources().getColor(R.color.color_transparent)));
        mRvSearch.setHasFixedSize(true);
        mRvSearch.setAdapter(mAdapter);
        // With no item animator, notifyItemChanged redraws an item without a change animation.
        mRvSearch.setItemAnimator(null);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions that no longer exist in the list are ignored.
                if (mDetailList.size() > position) {
                    CurriculumBean.DataBean.PageBean pagerBean = mDetailList.get(position);
                    String classroomId = pagerBean.getClassroomId();
                    String className = pagerBean.getClassroomName();
                    int itemType = pagerBean.getItemType();
                    Intent intent = new Intent(CurriculumSearchActivity.this, ShareCurriculumActivity.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("itemType", itemType);
                    intent.putExtra("classroomId", classroomId);
                    intent.putExtra("classroomName", className);
                    intent.putExtra("folderId", pagerBean.getFolderId());
                    intent.putExtra("desktopId", pagerBean.getDesktopId());
                    intent.putExtra("folderName", pagerBean.getFolderName());
                    intent.putExtra("teacherName", pagerBean.getTeacherName());
                    intent.putExtra("subjectName", pagerBean.getSubjectName());
                    intent.putExtra("classroomNum", pagerBean.getClassroomNum());
                    // The same increase value that picks the "再次使用" wording in shareDialog.
                    intent.putExtra("isShare", pagerBean.getIncrease() > 0);
                    startActivity(intent);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that come too quickly after a previous one are dropped.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
                    return;
                if (view.getId() == R.id.rl_curriculum_use && mDetailList.size() > position) {
                    CurriculumBean.DataBean.PageBean pagerBean = mDetailList.get(position);
                    String classroomId = mDetailList.get(position).getClassroomId();
                    // An item without a classroom id gets no progress indicator and no dialog.
                    if (TextUtils.isEmpty(classroomId))
                        return;
                    // The progress flag is set before the dialog opens; the payload 1 asks for a
                    // partial rebind of that item, and declining the dialog clears the flag and
                    // rebinds the whole item.
                    pagerBean.setShowPro(true);
                    mAdapter.notifyItemChanged(position, 1);
                    // Type 1 offers using the lecture, worded by whether it was used before; other
                    // types offer cancelling the share.
                    if (mType == 1) {
                        if (pagerBean.getIncrease() > 0) {
                            shareDialog(true, pagerBean, position);
                        } else {
                            shareDialog(false, pagerBean, position);
                        }
                    } else {
                        cancelShareDialog(classroomId, pagerBean, position);
                    }
                }
            }
        });
    }

    /**
     * Confirming sends the share-to-home request with the item and its position, and the presenter
     * answers through shareToHomeSuccess or shareToHomeFail with that position; the button labels
     * are coloured with font markup.
     */
    private void shareDialog(boolean isReused, CurriculumBean.DataBean.PageBean pageBean, int position) {
        String msg;
        if (isReused) {
            msg = "确定再次使用本讲？";
        } else {
            msg = "确定使用本讲？";
        }
        CommonNewInstanceDialogHelper.getInstance().setMsgContent(msg)
                .setFirstButtonText("<font color='#666666'>不使用</font>")
                .setSecButtonText("<font color='#00A95F'>使用</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        pageBean.setShowPro(false);
                        mAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.requestShareToHome(pageBean.getClassroomId(),
                                ClassRoomConfig.getInstance().getUserId(), pageBean,
                                position);
                    }
                }).show(false);
    }

    /**
     * Confirming sends the cancel request, and the presenter answers through cancelShareSuccess,
     * which removes the item, or cancelShareFail, which only redraws it.
     */
    private void cancelShareDialog(String classroomId, CurriculumBean.DataBean.PageBean pagerBean, int position) {
        CommonNewInstanceDialogHelper.getInstance().setMsgContent("是否取消分享？")
                .setFirstButtonText("<font color='#717171'>否</font>")
                .setSecButtonText("<font color='#00A95F'>是</font>")
                .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        pagerBean.setShowPro(false);
                        mAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void secButtonClick() {
                        presenter.requestCancelShare(classroomId,
                                ClassRoomConfig.getInstance().getUserId(), pagerBean, position);
                    }
                }).show(false);
    }

    private void initListener() {
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                String key = mEtSearch.getText().toString();
                // An empty keyword sends no request.
                if (TextUtils.isEmpty(key))
                    return;
                // Saved so requestSearchResult can tell whether this page still matches the text
                // in the box.
                mLoadMoreKey = key;

                // Type 1 searches with teacherId 0; other types are limited to the logged-in
                // user's id.
                int teacherId;
                if (mType == 1) {
                    teacherId = 0;
                } else {
                    teacherId = ClassRoomConfig.getInstance().getUserId();
                }

                // The category is read from the label text; after page 0, the first load-more asks
                // for page 1, and if that fails requestSearchFail sets the counter back to 0, so
                // the next one asks for 1 again.
                if (TextUtils.equals(mTvSearchType.getText().toString(), getString(R.string.curriculum_pack))) {
                    //搜索种类为课件包
                    presenter.requestSearch(key, 2, ++mCurrentPage, teacherId);
                } else {
                    //搜索种类为班级
                    presenter.requestSearch(key, 1, ++mCurrentPage, teacherId);
                }

            }

            @Override
            public void onRefresh() {
                String key = mEtSearch.getText().toString();
                if (TextUtils.isEmpty(key))
                    return;

                int teacherId;
                if (mType == 1) {
                    teacherId = 0;
                } else {
                    teacherId = ClassRoomConfig.getInstance().getUserId();
                }

                if (TextUtils.equals(mTvSearchType.getText().toString(), getString(R.string.curriculum_pack))) {
                    //搜索种类为课件包
                    presenter.requestSearch(key, 2, 0, teacherId);
                } else {
                    //搜索种类为班级
                    presenter.requestSearch(key, 1, 0, teacherId);
                }
            }
        });

        mEtSearch.addTextChangedListener(new SearchTextWatcher(new SearchTextWatcher.SearchCallback() {
            @Override
            public void getKeywords(String keyWord) {
                // A non-empty keyword starts a fresh page-0 search; an empty one clears the grid
                // locally without a request.
                if (!TextUtils.isEmpty(keyWord)) {

                    int teacherId;
                    if (mType == 1) {
                        teacherId = 0;
                    } else {
                        teacherId = ClassRoomConfig.getInstance().getUserId();
                    }

                    if (TextUtils.equals(mTvSearchType.getText().toString(), getString(R.string.curriculum_pack))) {
                        //搜索种类为课件包
                        presenter.requestSearch(keyWord, 2, 0, teacherId);
                    } else {
                        //搜索种类为班级
                        presenter.requestSearch(keyWord, 1, 0, teacherId);
                    }

                } else {
                    //清空数据
                    mDetailList.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }
        }));
    }

    @Override
    public CurriculumSearchPresenter initPresenter() {
        return new CurriculumSearchPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_search_type) {
            //菜单显示在类型文字下方，向左偏移8dp、向上偏移6dp
            int location[] = new int[2];
            mTvSearchType.getLocationOnScreen(location);
            // The menu opens 8dp left of the label and 6dp above its bottom edge; with the label
            // at (300,120), 40px tall and 8dp and 6dp at 16px and 12px, the point is (284,148).
            showSelectDialog(location[0] - DisplayUtil.dp2px(this, 8), location[1] + mTvSearchType.getMeasuredHeight() - DisplayUtil.dp2px(this, 6));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showSelectDialog(int x, int y) {
        if (mXhFloatMenu == null) {
            mXhFloatMenu = new XhFloatMenu(this);
            mXhFloatMenu.items(Color.parseColor("#717171"), 0, new String[]{getString(R.string.curriculum_pack),
                    getString(R.string.curriculum_class)});
            mXhFloatMenu.setOnItemClickListener(new XhFloatMenu.OnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    int searchType;
                    // The label changes even when the keyword is empty, so later searches use the
                    // new category.
                    if (position == 0) {
                        mTvSearchType.setText(getString(R.string.curriculum_pack));
                        searchType = 2;
                    } else {
                        mTvSearchType.setText(getString(R.string.curriculum_class));
                        searchType = 1;
                    }
                    if (TextUtils.isEmpty(mEtSearch.getText().toString()))
                        return;

                    int teacherId;
                    if (mType == 1) {
                        teacherId = 0;
                    } else {
                        teacherId = ClassRoomConfig.getInstance().getUserId();
                    }
                    // Switching the category starts again from page 0.
                    presenter.requestSearch(mEtSearch.getText().toString(), searchType, 0, teacherId);
                }
            });
        }
        mXhFloatMenu.show(new Point(x, y));
    }

    @Override
    public void requestSearchResult(List<CurriculumBean.DataBean.PageBean> list, int page) {
        // Both indicators are stopped whatever kind of request produced this reply.
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // A null list is treated like a failure: the counter drops one below the requested page,
        // so the next load-more asks for that page again.
        // A later page sent for a keyword that has since changed is dropped.
        if (page > 0 && !TextUtils.equals(mLoadMoreKey, mEtSearch.getText().toString()))
            return;
        // Only a non-empty page moves the counter, and page 0 clears the grid before appending; an
        // empty page 3 leaves the counter at 3, already set by the increment, so the next
        // load-more asks for 4.
        if (list != null) {
            if (list.size() != 0) {
                mCurrentPage = page;
            }
            if (page == 0) {
                mDetailList.clear();
            }
            mDetailList.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            mCurrentPage = page - 1;
        }
    }

    @Override
    public void requestSearchFail(int page) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        mCurrentPage = page - 1;
    }

    @Override
    public void shareToHomeSuccess(int position) {
        showToast("使用成功，课堂已创建");
        mAdapter.notifyItemChanged(position);
        ContextMessage.sendMsg("curriculum_share_to_home", "");
    }

    @Override
    public void shareToHomeFail(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void cancelShareSuccess(int position) {
        // Success removes the item from the adapter at its position.
        mAdapter.remove(position);
    }

    @Override
    public void cancelShareFail(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onPause() {
        // The soft keyboard is closed whenever the screen pauses, including when a result screen
        // opens.
        XHKeyBoardUtil.closeKeybord(mEtSearch, Utils.getContext());
        super.onPause();
    }

    @Override
    protected void netWorkChange(boolean isNetConnect, int netWorkType) {

    }
}
