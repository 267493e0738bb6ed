/*
 * Builds a picture-picker view that fills a three-column grid page by page from a resource
 * endpoint. The send button turns on once any image is selected. Sending saves the selected images
 * as full-screen bitmaps, uploads them and creates a task from the uploaded entries.
 * getContentView must run first because it sets the context and views that every other method
 * uses. The paging state (nowPage, hasNext, isGetNext) is shared by the scroll listener,
 * getNextList and the network callbacks, and dataPicList collects every page without duplicates.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.itemdecoration.GridSpaceItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourcePicAdapter;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ResourceDataResponseBean;
import com.xh.responsebean.ResourceResponseBean;
import com.xh.smartclasstch.R;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;
import frame.view.DirectRecyclerView;
import frame.view.check.CheckTextView;

import java.util.ArrayList;
import java.util.List;

public class PicLayout {

    /**
     * Used both as the request page size and as a threshold: a page with at least 9 entries means
     * more may follow, and scrolling only asks for more once 9 or more pictures are held.
     */
    public static final int LOAD_PAGE_COUNT = 9;
    private View contentView;
    private Context mContext;
    private DirectRecyclerView rvPicMain;
    private CheckTextView ctvBtnSend;
    private TextView tvEmpty;
    private ResourcePicAdapter mImageAdapter;
    /**
     * Set from the size of the last page loaded.
     */
    private boolean hasNext;
    /**
     * True while a next-page request is in flight; both network callbacks clear it.
     */
    private boolean isGetNext;
    /**
     * Stays null until the first successful response creates it in filterStrList.
     */
    private List<String> dataPicList;
    /**
     * Advances only in loadSuccess, so after a failed request the next scroll asks for the same
     * page again.
     */
    private int nowPage;
    private OnPicListener onPicListener;

    /**
     * Each call inflates a fresh view and, through initView, restarts loading from page 0.
     */
    public View getContentView(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_pic_layout, null);

        findView();

        initView();

        initListener();
        return contentView;
    }

    private void findView() {

        rvPicMain = contentView.findViewById(R.id.rv_pic_main);
        ctvBtnSend = contentView.findViewById(R.id.ctv_send_btn);
        tvEmpty = contentView.findViewById(R.id.tv_empty);
    }

    private void initView() {
        ctvBtnSend.setCheck(false);
        mImageAdapter = new ResourcePicAdapter(mContext, null);
        mImageAdapter.setMaxSelectedCount(5);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The position just past the last picture spans all three columns; for example,
                // with 9 pictures, position 9 takes a full row of its own.
                if (dataPicList != null && position == dataPicList.size()) {
                    return 3;
                }
                return 1;
            }
        });
        rvPicMain.setLayoutManager(layoutManager);
        rvPicMain.addItemDecoration(new GridSpaceItemDecoration(3, (int) mContext.getResources().getDimension(R.dimen.dp_4), false));
        rvPicMain.setAdapter(mImageAdapter);

        rvPicMain.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests are paused while the list moves and resumed once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止
                    Glide.with(Utils.getContext()).resumeRequests();
                } else {
                    // 正在滑动
                    Glide.with(Utils.getContext()).pauseRequests();
                }
                boolean isCanloadMore = false;

                if ((dataPicList == null ? 0 : dataPicList.size()) >= LOAD_PAGE_COUNT)
                    isCanloadMore = true;

                // More is loaded only when the list is idle, cannot scroll further down,
                // getDownOrUp is false and at least 9 pictures are held; with 5 pictures this
                // never fires.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rvPicMain.canScrollVertically(1) && !rvPicMain.getDownOrUp() && isCanloadMore) {
                    boolean resultNext = getNextList();
                    // setLoad receives 1 when getNextList reports more pages and 4 otherwise.
                    mImageAdapter.setLoad(resultNext ? 1 : 4, false, true, rvPicMain);
                }
            }
        });

        mImageAdapter.setItemClickListener((view, position) -> {
            ArrayList<String> selectedImageList = mImageAdapter.getSelectedImageList();
            // Re-evaluated after each item click, so the send button is checked exactly while the
            // selection is non-empty.
            ctvBtnSend.setCheck(selectedImageList != null && selectedImageList.size() > 0);
        });

        showPicList();
    }

    private void initListener() {
        ctvBtnSend.setOnClickListener(v -> {
            // An unchecked button does nothing except the click tracking below.
            if (ctvBtnSend.isChecked()) {
                ArrayList<String> pptSelectedImagePath = mImageAdapter.getSelectedImageList();
                if (pptSelectedImagePath != null) {
                    //如果选中之后，需要 走合成上传等一系列流程
                    createPicTask(pptSelectedImagePath);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void createPicTask(List<String> pptSelectedImagePath) {
        CommonDialogHelper.getInstance().showProgress();
        //将选中的图片保存为全屏位图
        ScreenshotViewUtil.getInstance().saveBitmapToFullScreenBitmap(pptSelectedImagePath, new ScreenshotViewUtil.ISaveAndParseMapWebpObserver() {
            // These belong to this observer instance, so each send keeps its own count.
            private List<MaterialInfoDetailEntity> mDetailEntityList;
            private int mImagePathSize;

            @Override
            public void onResultSuccess(SparseArray<String> resultArr) {
                mDetailEntityList = new ArrayList<>();
                mImagePathSize = resultArr.size();
                for (int i = 0; i < mImagePathSize; i++) {
                    // Each entry's index is its key plus one, so key 0 becomes index 1 and the
                    // original positions survive uploads that finish out of order.
                    int keyAt = resultArr.keyAt(i);
                    String imagePath = resultArr.get(keyAt);
                    // Existing files are uploaded and their index travels as extra data, read back
                    // from mExtraData[0]; a missing path is recorded as it is without uploading.
                    if (FileUtil.isFileExist(imagePath)) {
                        BatchUploadFileManager.getInstance().singleUploadWithIndex(imagePath, false, new BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                            @Override
                            public void onSuccessCallBackWithIndex(String originPath, Object[] mExtraData) {

                                int index = (int) mExtraData[0];
                                uploadBitmapSuccess(index, originPath);
                            }

                            @Override
                            public void onFailedCallBack(String originPath, int mErrorCode, String mErrorMessage, Object[] mExtraData) {
                                // A failed upload only hides the progress dialog, so that send's
                                // count never reaches mImagePathSize and no task is created.
                                CommonDialogHelper.getInstance().hideProgress();
                            }
                        }, new Object[]{keyAt + 1});
                    } else {
                        uploadBitmapSuccess(keyAt + 1, imagePath);
                    }
                }
            }


            //合成成功，并前往上传任务
            private void uploadBitmapSuccess(int index, String value) {

                MaterialInfoDetailEntity detailEntity = new MaterialInfoDetailEntity();
                detailEntity.setImageUrl(value);
                detailEntity.setIndex(index);
                mDetailEntityList.add(detailEntity);
                // The task is created by whichever call brings the count up to the number of
                // results; with 3 results, the third completion sends the request.
                if (mDetailEntityList.size() >= mImagePathSize) {
                    //上传创建图片任务
                    ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(mDetailEntityList);
                    CreateTaskHelper.getInstance().createTask(2, imageCreateReqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
                        @Override
                        public void createTaskSuccess(TaskDetail mTaskDetailResBean) {
                            HLog.d("PicLayout", "创建图片任务成功: ");
                            ToastUtils.showShort("发送成功");
                            // Progress hiding and the dismiss callback run through Utils.sHandler
                            // instead of directly in the task callback.
                            Utils.sHandler.post(() -> {
                                CommonDialogHelper.getInstance().hideProgress();
                                if (onPicListener != null) {
                                    onPicListener.onDismiss();
                                }
                            });
                        }

                        @Override
                        public void createTaskFailed(int mCode, String mMsg) {
                            HLog.e("PicLayout", "创建图片任务失败: code:" + mCode + " msg:" + mMsg);
                            Utils.sHandler.post(() -> {
                                CommonDialogHelper.getInstance().hideProgress();
                                ToastUtils.showShort("msg: " + mMsg + " code: " + mCode);
                            });
                        }
                    });
                }
            }

            @Override
            public void onResultFail() {
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    private void showPicList() {

        // The empty-state check below runs before the asynchronous response arrives, so with no
        // data yet the empty text shows until loadSuccess updates it.
        nowPage = 0;
        getResourceList(nowPage);
        setShowEmpty(dataPicList);
    }

    /**
     * Returns true whenever hasNext is set, even if a request is already in flight (then nothing
     * new is sent); returns false otherwise.
     */
    public boolean getNextList() {
        if (hasNext) {
            boolean canGetNext = false;
            if (!isGetNext) {
                isGetNext = true;
                canGetNext = true;
            }
            if (canGetNext) {
                getResourceList(nowPage + 1);
            }
            return true;
        }
        return hasNext;
    }

    public void getResourceList(final int getPage) {
        // Pages start at 0 and content is left blank; each request asks for LOAD_PAGE_COUNT items.
        String url = "/api/v1/resource/page?userId=" + ClassRoomConfig.getInstance().getUserId() + "&content=&page=" + getPage + "&size=" + LOAD_PAGE_COUNT + "&type=" + 7;
        HLog.d("PicLayout", "getResourceList: url = " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ResourceResponseBean>() {
            @Override
            public void successCallBack(ResourceResponseBean o) {
                // Cleared before the code check, so a non-200 reply also allows the next scroll to
                // retry.
                isGetNext = false;
                if (o.getCode() == 200) {
                    loadSuccess(getPage, o);
                } else {
                    HLog.d("PicLayout", "successCallBack: bean.getCode() = " + o.getCode());
                    loadFail();
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                isGetNext = false;
                HLog.d("PicLayout", "failedCallBack: code = " + i + " msg = " + s);
                loadFail();
            }
        });
    }

    private void loadSuccess(final int getPage, ResourceResponseBean bean) {
        nowPage = getPage;
        ResourceDataResponseBean data = bean.getData();
        if (data != null) {
            // The list is merged on the callback thread, and only the adapter update is posted.
            boolean hasNextList = filterStrList(data.getPage());
            hasNext = hasNextList;
            Utils.sHandler.post(() -> {
                HLog.d("PicLayout", "loadSuccess: bean = " + bean.getData().getPage());
                if (mImageAdapter != null) {
                    // The adapter always receives the whole collected list, not just the new page;
                    // its load state is set 500 ms later by the loadSuccess runnable.
                    Utils.sHandler.postDelayed(loadSuccess, 500);
                    mImageAdapter.setStringList(dataPicList);
                    setShowEmpty(dataPicList);
                }
            });
        }
    }

    private void loadFail() {
        // Posts a post that then waits 500 ms before running the loadFail runnable.
        Utils.sHandler.post(() -> Utils.sHandler.postDelayed(loadFail, 500));
    }

    /**
     * hasNext is judged from the raw page size, duplicates included, while only unseen zip URLs
     * are added; a page of 9 holding 2 known URLs adds 7 and still returns true, and a null page
     * returns false.
     */
    private boolean filterStrList(ArrayList<ResourceInfo> resList) {
        if (dataPicList == null) {
            dataPicList = new ArrayList<>();
        }

        List<String> tempArray = new ArrayList<>();
        if (resList != null) {
            for (ResourceInfo it : resList) {
                String checkStr = it.getZipUrl();
                tempArray.add(checkStr);
                if (!dataPicList.contains(checkStr)) {
                    dataPicList.add(checkStr);
                }
            }
        }
        return tempArray.size() >= LOAD_PAGE_COUNT;
    }

    /**
     * Kept in fields so the same instances are posted each time; both runnables do nothing until
     * the adapter and the grid exist.
     */
    private Runnable loadSuccess = () -> {
        if (mImageAdapter != null && rvPicMain != null) {
            mImageAdapter.setLoad(3, true, false, rvPicMain);
        }
    };
    private Runnable loadFail = () -> {
        if (mImageAdapter != null && rvPicMain != null) {
            mImageAdapter.setLoad(2, true, false, rvPicMain);
        }
    };

    private void setShowEmpty(List<String> imageList) {
        // Passes true when the list is null or empty.
        ViewUtil.setShowOnlyView(imageList == null || imageList.size() == 0, tvEmpty);
    }

    public void setPicLayoutListener(OnPicListener dataPptListener) {
        onPicListener = dataPptListener;
    }

    /**
     * After clearing, a successful send still hides progress but dismisses nothing.
     */
    public void clearPicLayoutListener() {
        onPicListener = null;
    }

    public interface OnPicListener {

        void onDismiss();
    }
}
