/*
 * Builds the image page of the resource dialog: a three-column grid of image URLs fetched page by
 * page from the resource API, from which up to MAX_SELECT_NUM can be picked and sent as one image
 * task. The first page loads when the view is built, and further pages load when the list is
 * scrolled to its bottom and comes to rest; each page is merged into dataPicList without
 * duplicates. nowPage, hasNext and isGetNext link the scroll listener to the request callbacks so
 * that only one next-page request runs at a time. Page results and task callbacks are posted to
 * Utils.sHandler before they touch views, and the owner hears of a created task through
 * OnPicListener.
 */
package com.xh.smartclasstch.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.itemdecoration.GridSpaceItemDecoration;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ResourceDataResponseBean;
import com.xh.responsebean.ResourceResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.resourcelayout.adapter.ResourcePicAdapter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

//图片请求布局类
public class PicLayout
{
    /**
     * Page size for each request; also the count the list must reach before scroll loading starts,
     * and a page with fewer entries ends paging.
     */
    public static final int LOAD_PAGE_COUNT = 9;
    /**
     * Limits selection in the adapter and caps the images put into one task.
     */
    public static final int MAX_SELECT_NUM = 3;
    OnPicListener onPicListener;
    private Context mContext;
    private View contentView;
    //图片列表加载适配器
    private ResourcePicAdapter mImageAdapter;
    private DirectRecyclerView rvPicMain;
    private CheckTextView ctvBtnSend;
    /**
     * Accumulates the URLs of every loaded page; stays null until the first page with data
     * arrives.
     */
    private List<String> dataPicList;
    private TextView tvEmpty;
    /**
     * Last page that loaded successfully; the next request asks for nowPage + 1.
     */
    private int nowPage;
    /**
     * Whether the last loaded page was full, so another may exist.
     */
    private boolean hasNext;
    /**
     * True while a next-page request is running; cleared in both request callbacks.
     */
    private boolean isGetNext;


    /**
     * Posted 500 ms after a page result to update the adapter's load state; skipped if the adapter
     * or list is null.
     */
    private Runnable loadSuccess = () ->
    {
        if(mImageAdapter != null && rvPicMain != null) {
            mImageAdapter.setLoad(3, true, false, rvPicMain);
        }
    };

    private Runnable loadFail = () -> {
        if(mImageAdapter != null && rvPicMain != null) {
            mImageAdapter.setLoad(2, true, false, rvPicMain);
        }
    };

    /**
     * No separate data step here, because initView starts the first page load itself.
     */
    public View getContentView(Context mContext)
    {
        this.mContext = mContext;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_pic_layout, null);
        findView();
        initView();
        initListener();
        return contentView;
    }

    private void findView()
    {
        rvPicMain = contentView.findViewById(R.id.rv_pic_main);
        ctvBtnSend = contentView.findViewById(R.id.ctv_send_btn);
        tvEmpty = contentView.findViewById(R.id.tv_empty);
    }

    private void initView()
    {
        // The send button starts unchecked and is checked only while at least one image is
        // selected.
        ctvBtnSend.setCheck(false);
        mImageAdapter = new ResourcePicAdapter(mContext, null);
        mImageAdapter.setMaxSelectedCount(MAX_SELECT_NUM);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // The position just past the last URL is the load-more row, which takes all three
                // columns; with 9 images, position 9 spans 3.
                if ((dataPicList != null) && (position == dataPicList.size()))
                {
                    //加载更多
                    return 3;
                }
                return 1;
            }
        });
        rvPicMain.setLayoutManager(gridLayoutManager);
        rvPicMain.addItemDecoration(new GridSpaceItemDecoration(3, (int) mContext.getResources().getDimension(R.dimen.dp_4), false));
        rvPicMain.setAdapter(mImageAdapter);
        rvPicMain.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests are paused while the list scrolls and resumed once it rests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    Glide.with(Utils.getContext()).resumeRequests();
                } else
                {
                    Glide.with(Utils.getContext()).pauseRequests();
                }
                // True once the list holds at least LOAD_PAGE_COUNT URLs; a shorter list means the
                // first page was not full.
                boolean pageCount = (dataPicList == null ? 0 : dataPicList.size()) >= LOAD_PAGE_COUNT;
                // Asks for the next page only when the list is at rest, cannot scroll further
                // down, getDownOrUp is false and the list holds a full page or more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rvPicMain.canScrollVertically(1) && !rvPicMain.getDownOrUp() && pageCount)
                {
                    //滑动到底部自动加载更多
                    boolean isNext = getNextList();
                    // Passes 1 to the adapter when another page exists, and 4 when none does.
                    mImageAdapter.setLoad(isNext ? 1 : 4, false, true, rvPicMain);
                }
            }
        });

        // Each tap re-reads the selection so the send button follows it.
        mImageAdapter.setItemClickListener((adapter, position) -> {
            ArrayList<String> imageList = mImageAdapter.getSelectedImageList();
            ctvBtnSend.setCheck(imageList != null && imageList.size() > 0);
        });
        showPicList();
    }

    private void initListener()
    {
        ctvBtnSend.setOnClickListener(view -> {
            if (ctvBtnSend.isChecked())
            {
                ArrayList<String> imageList = mImageAdapter.getSelectedImageList();
                if (imageList != null)
                {
                    createPicTask(imageList);
                }
            }
        });
    }

    //发送图片任务
    private void createPicTask(List<String> images)
    {
        List<MaterialInfoDetailEntity> entityList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++)
        {
            // Stops after MAX_SELECT_NUM entries even if more are selected; indexes start at 1, so
            // four URLs give indexes 1, 2 and 3 and the fourth is dropped.
            if (i == MAX_SELECT_NUM)
            {
                break;
            }
            MaterialInfoDetailEntity materialInfoDetailEntity = new MaterialInfoDetailEntity();
            materialInfoDetailEntity.setImageUrl(images.get(i));
            materialInfoDetailEntity.setIndex(i + 1);
            entityList.add(materialInfoDetailEntity);
        }

        ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(entityList);

        CommonDialogHelper.getInstance().showProgress();
        CreateTaskHelper.getInstance().createTask(2, imageCreateReqBean, new CreateTaskHelper.ICreateTaskCallBackListener()
        {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail)
            {
                Log.d("PicLayout", "创建图片任务成功: ");
                // Both callbacks post to Utils.sHandler before hiding the progress or showing a
                // toast.
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (onPicListener != null)
                    {
                        onPicListener.onDismiss();
                    }
                });
            }

            @Override
            public void createTaskFailed(int code, String msg)
            {
                Log.e("PicLayout", "创建图片任务失败: code:" + code + " msg:" + msg);
                Utils.sHandler.post(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort("msg: " + msg + " code: " + code);
                });
            }
        });
    }

    private void showPicList()
    {
        //展示照片
        nowPage = 0;
        getResourceList(nowPage);
        setShowEmpty(dataPicList);
    }

    //滑动到底部自动加载更多
    public boolean getNextList()
    {
        // Returns true while more pages exist even if a request is already running, in which case
        // it sends nothing new. For example, after a full page 0, hasNext is true and page 1 is
        // requested.
        if(hasNext) {
            if(!isGetNext) {
                isGetNext = true;
                getResourceList(nowPage + 1);
            }

            return true;
        } else {
            return false;
        }
    }

    public void getResourceList(int page)
    {
        // Query with the current user id, empty content, the page number, size 9 and type 7.
        String url = "/api/v1/resource/page?userId="+ ClassRoomConfig.getInstance().getUserId() + "&content=&page=" + page + "&size=" + LOAD_PAGE_COUNT + "&type=7";
        Log.d("PicLayout", "getResourceList: url = " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ResourceResponseBean>()
        {
            @Override
            public void successCallBack(ResourceResponseBean bean)
            {
                // Cleared before the code check so the next scroll can request again after either
                // outcome.
                isGetNext = false;
                // A response with a code other than 200 is handled as a failure.
                if(bean.getCode() == 200) {
                    loadSuccess(page, bean);
                } else {
                    Log.d("PicLayout", "successCallBack: bean.getCode() = " + bean.getCode());
                    loadFail();
                }
            }

            @Override
            public void failedCallBack(int code, String error)
            {
                isGetNext = false;
                Log.d("PicLayout", "failedCallBack: code = " + code + " msg = " + error);
                loadFail();
            }
        });
    }

    private void loadSuccess(int page, ResourceResponseBean bean)
    {
        // nowPage moves only on success, so after a failed page the next scroll asks for that same
        // page again.
        nowPage = page;
        ResourceDataResponseBean data = bean.getData();
        if (data != null) {
            // With null data neither hasNext nor the views change.
            hasNext = filterStrList(data.getPage());
            Utils.sHandler.post(() ->
            {
                Log.d("PicLayout", "loadSuccess: bean = " + bean.getData().getPage());
                if (mImageAdapter != null)
                {
                    // The list is given to the adapter at once; the load-state update follows 500
                    // ms later.
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                    mImageAdapter.setStringList(dataPicList);
                    setShowEmpty(dataPicList);
                }
            });
        }
    }

    private void loadFail()
    {
        // Posts first, then delays 500 ms on the same handler before updating the adapter's load
        // state.
        Utils.sHandler.post(() -> Utils.sHandler.postDelayed(loadFail, 500));
    }

    /**
     * Appends each URL that is not yet in dataPicList and returns whether the page held a full
     * LOAD_PAGE_COUNT entries, duplicates included. A page of 9 with 2 already present adds 7 and
     * returns true; a page of 5 returns false.
     */
    private boolean filterStrList(ArrayList<ResourceInfo> resourceInfoList) {
        if(dataPicList == null) {
            dataPicList = new ArrayList<>();
        }

        List<String> tempList = new ArrayList<>();

        if(resourceInfoList != null) {
            for (ResourceInfo resourceInfo : resourceInfoList) {
                String zipUrl = resourceInfo.getZipUrl();
                tempList.add(zipUrl);

                if(!dataPicList.contains(zipUrl)) {
                    dataPicList.add(zipUrl);
                }
                Log.d("PicLayout", "loadSuccess: resourceInfo = " + resourceInfo);
            }
        }

        return tempList.size() >= LOAD_PAGE_COUNT ? true : false;
    }

    private void setShowEmpty(List<String> dataList) {
        // The empty label shows for a null list as well as an empty one.
        ViewUtil.setShowOnlyView(dataList == null || dataList.size() == 0, tvEmpty);
    }

    //设置弹窗关闭监听
    public void setPicLayoutListener(OnPicListener onPicListener)
    {
        this.onPicListener = onPicListener;
    }

    //清空接口监听
    public void clearPicLayoutListener()
    {
        onPicListener = null;
    }

    /**
     * Implemented by the dialog's owner to close it once the image task has been created.
     */
    public interface OnPicListener
    {
        //任务创建成功后关闭弹窗
        void onDismiss();
    }
}
