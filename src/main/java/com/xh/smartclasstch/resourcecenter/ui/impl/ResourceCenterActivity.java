/*
 * Shows a searchable, paged list of resources and lets the user download them. Each user action
 * goes to ResourceCenterPresenter, and its results come back through the IResourceCenterView
 * callbacks. initView reads an optional resource type from the launching intent, wires up the
 * list, search box and pull-to-refresh, then starts the first page load. Every list request uses
 * that same type; a true flag asks for a fresh first page, and false asks for the next page, which
 * callBackDataUpdateAdapter appends. Download and decode progress appear in the shared
 * DownLoadDialogHelper singleton, whose cancel listener is set in initView and cleared in
 * onDestroy.
 */
package com.xh.smartclasstch.resourcecenter.ui.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.pushmsgservice.DownLoadDialogHelper;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.commbean.MsgInfo;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ResourceListAdapter;
import com.xh.smartclasstch.resourcecenter.presenter.impl.ResourceCenterPresenter;
import com.xh.smartclasstch.resourcecenter.ui.IResourceCenterView;
import com.xh.xhcore.common.util.XHKeyBoardUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ResourceCenterActivity extends BaseActivity<IResourceCenterView, ResourceCenterPresenter> implements IResourceCenterView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ResourceListAdapter.IResourceDownLoadListener {

    private ResourceListAdapter resourceListAdapter;
    /**
     * Resource type sent with every list request; it stays -1 when the intent has no bundle or the
     * bundle has no "resourceType" key.
     */
    private int mDefaultType = -1;
    private ClearEditText etSearchContent;
    private SwipeRefreshLayout swipeResourceView;
    private TextView mTvEmpty;
    private RecyclerView recycleList;

    @Override
    public int getLayoutResId() {
        return R.layout.teacher_resource_center_activity;
    }

    @Override
    public void initView() {
        // The type is read from a nested Bundle stored under the key "bundle", not from a direct
        // intent extra.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (null != bundle) {
            mDefaultType = bundle.getInt("resourceType", -1);
        }

        RecyclerViewDivider dividerItemDecoration = new RecyclerViewDivider
                .Builder(Utils.getContext())
                .setOrientation(LinearLayoutManager.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.5f)
                .build();

        swipeResourceView = generateFindViewById(R.id.swipeResourceView);
        swipeResourceView.setOnRefreshListener(this);

        resourceListAdapter = new ResourceListAdapter();
        // The adapter reports each item's download tap back through downLoad.
        resourceListAdapter.setResourceDownLoadListener(this);
        recycleList = generateFindViewById(R.id.recycleList);
        mTvEmpty = generateFindViewById(R.id.tv_empty);

        recycleList.addItemDecoration(dividerItemDecoration);
        recycleList.setLayoutManager(new LinearLayoutManager(this));
        recycleList.setAdapter(resourceListAdapter);

        etSearchContent = generateFindViewById(R.id.etSearchContent);
        ImageView ivBack = generateFindViewById(R.id.ivBack);
        ivBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon));
        ivBack.setOnClickListener(this);
        //根据关键字搜索
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change reloads from the first page; the typed text is not passed along
                // here, and getSearchContent exposes the current query instead.
                presenter.getResourceList(true, mDefaultType);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        recycleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The bottom check runs only when scrolling comes to rest, so one fling to the end
                // asks for at most one further page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滑到底部加载更多
                    if (RecycleViewCheckUnits.isSlideToBottom(recycleList)) {
                        presenter.getResourceList(false, mDefaultType);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Cancelling the shared download dialog stops the running download and then closes the
        // dialog; onDestroy sets this listener back to null.
        DownLoadDialogHelper.getInstance().setDownLoadCancleListener(()->{
                    ResourceHelper.getInstance().stopDownLoad();
                    DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
                }
        );

        //显示下拉刷新
        swipeResourceView.setRefreshing(true);
        //请求数据
        presenter.getResourceList(true,mDefaultType);
    }

    @Override
    public ResourceCenterPresenter initPresenter() {
        return new ResourceCenterPresenter(ResourceCenterActivity.this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            // Hides the soft keyboard tied to the search box before the activity finishes.
            XHKeyBoardUtil.closeKeybord(etSearchContent, ResourceCenterActivity.this);
            finish();
        }
        // Every click is reported to the Sensors Data analytics SDK, not only the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 更新列表数据
     *
     * @param refreshOrLoadMore true 加载最新数据 false 加载更多
     */
    @Override
    public void callBackDataUpdateAdapter(boolean refreshOrLoadMore, ArrayList<ResourceInfo> arrayList) {
        // On refresh the old items are dropped first, so the new page replaces the list; on load
        // more the page is appended. Example: with 20 items shown, a load more that returns 0
        // leaves 20 items, and the empty text stays hidden.
        if (refreshOrLoadMore) {
            //清空数据
            resourceListAdapter.getData().clear();
        }
        resourceListAdapter.addData(arrayList);
        // The empty text follows the size of the whole list shown, not only of this page.
        if(resourceListAdapter.getData().isEmpty()){
            mTvEmpty.setVisibility(View.VISIBLE);
        }else{
            mTvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSearchContent() {
        // Example: " a b " becomes "a+b", and non-ASCII text becomes percent escapes. If the
        // encoding exception is thrown, the trimmed text is returned unencoded.
        String str = etSearchContent.getText().toString().trim();
        try {
            str = URLEncoder.encode(str,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 回调异常
     */
    @Override
    public void callBackHasError(int responseCode, String mess) {
        // Stops the pull-to-refresh spinner so a failed request does not leave it running, then
        // lets the shared helper pick the error toast for this code.
        swipeResourceView.setRefreshing(false);
        HttpCallBackHandleHelper.getInstance().showErrorToast(responseCode, mess);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Gives callers of the view interface direct control of the refresh spinner.
        return swipeResourceView;
    }

    /**
     * 下载成功
     */
    @Override
    public void downLoadSuccess() {
        DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
    }

    /**
     * 下载失败
     */
    @Override
    public void downLoadError(int code, String msg) {
        DownLoadDialogHelper.getInstance().dissmisDownLoadDialog();
        // Code and message are joined with no separator; code 404 with "not found" gives
        // "下载失败:404not found".
        showToast("下载失败:" + code + msg);
    }

    @Override
    public void onProgress(int progress) {
        // Forwards the progress value unchanged to the shared download dialog.
        DownLoadDialogHelper.getInstance().setDownloadProgress(progress);
    }

    /**
     * 资源已经下载
     */
    @Override
    public void resourceHasDownLoad(ResourceInfo resourceInfo) {
        // Asks before overwriting an existing download. Only the second button, "替换", requests the
        // download again, with the replace flag set to true; the first button does nothing here.
        CommonDialogHelper.getInstance().setTitle("")
                .setFirstButtonText("取消")
                .setTitle("文件已下载")
                .setSecButtonText("替换")
                .setMsgContent("该文件已下载,是否替换")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {

                    }

                    @Override
                    public void secButtonClick() {
                        presenter.downLoadResource(resourceInfo, true);
                    }
                }).show();
    }


    @Override
    public void canDownLoadShowDialog(int... intType) {
        // The varargs array is handed unchanged to the shared download dialog.
        DownLoadDialogHelper.getInstance().showDownLoadDialog(intType);
    }

    /**
     * 解压读取消息
     */
    @Override
    public void setMessage(MsgInfo msgInfo) {
        // Shows the decode message text in the shared dialog.
        DownLoadDialogHelper.getInstance().showDecodeMsg(msgInfo.msg);
    }

    /**
     * 解压结果回调
     */
    @Override
    public void callBackSuccessOrFaild(MsgInfo msgInfo) {
        // Ends the decode progress and shows the result message, whether decoding succeeded or
        // failed.
        DownLoadDialogHelper.getInstance().dissmissProgress();
        showToast(msgInfo.msg);
    }

    /**
     * 显示解压进度
     */
    @Override
    public void showDecodeProgress() {
        DownLoadDialogHelper.getInstance().showDecodeProgress();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page with the same type, so the current list is
        // replaced.
        presenter.getResourceList(true, mDefaultType);
    }

    /**
     * 下载资源
     */
    @Override
    public void downLoad(ResourceInfo resourceInfo) {
        // Skips the request when getHasNoNetWorkStatus returns true; false here marks a first
        // download, while the replace dialog passes true.
        if (!getHasNoNetWorkStatus()) {
            presenter.downLoadResource(resourceInfo, false);
        }
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int type) {
        NetWorkCheckHelper.getInstance().noNetWorkCheck();
        // The search box is disabled while offline, so no typing can fire list requests.
        etSearchContent.setEnabled(isNetWorkConnect);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the cancel listener that initView placed on the shared singleton.
        DownLoadDialogHelper.getInstance().setDownLoadCancleListener(null);
    }
}
