/*
 * Builds one page of local downloaded resources: it inflates a refreshable list, loads
 * ResourceInfo records from ResourceInfoDaoHelper, and lets the user send or delete each entry.
 * The constructor's type picks the query: 0 for getAllResource and any other value for
 * getCourseResource. getContentView must be called first, since the other methods rely on the
 * views and adapter it creates. Sending turns a record into a classroom task through
 * CreateTaskHelper, choosing the request and task type from the record's type. Deleting removes
 * the database row and the local files, then updates the adapter, and an optional OnFileListener
 * is told when a send succeeds.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilePathCheckToos;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceFileAdapter;
import com.xh.requestbean.CreateResRequestBean;
import com.xh.smartclasstch.R;
import com.xh.stu.bean.request.AudioBean;
import com.xh.stu.bean.request.CreateAudioReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.manager.MediaPlayerManager;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @des 本地文件
 */
public class FileLayout {

    private Context mContext;
    private View contentView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvFileResource;
    private LinearLayout llDownloadBtn;
    private RelativeLayout rlEmpty;
    /**
     * 下载按钮
     */
    private LinearLayout llDownloadBtnEmpty;

    /**
     * Chooses the query in getAllResource: 0 loads every resource and any other value loads the
     * course resources. The no-argument constructor leaves it at 0.
     */
    private int type;

    private ResourceInfoDaoHelper resourceInfoDaoHelper = ResourceInfoDaoHelper.getInstance();
    private ResourceFileAdapter mResourceDownLoadAdapter;
    private OnFileListener onFileListener;
    /**
     * Reused for image sends; it is cleared before each send so it holds exactly one path.
     */
    private ArrayList<String> imageLists = new ArrayList<>();

    public FileLayout() {

    }

    public FileLayout(int type) {
        this.type = type;
    }

    /**
     * Order matters: findView fills the fields that initView, initListener and initData use, and
     * initData starts the first load, which needs the adapter built in initView. Inflating with a
     * null parent leaves attaching the view to the caller.
     */
    public View getContentView(Context context) {
        mContext = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_resource_file_layout, null);
        findView();
        initView();
        initListener();
        initData();
        return contentView;
    }

    private void findView() {
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        rvFileResource = contentView.findViewById(R.id.rv_file_resource);
        llDownloadBtn = contentView.findViewById(R.id.ll_download_btn);
        rlEmpty = contentView.findViewById(R.id.rl_empty);
        llDownloadBtnEmpty = contentView.findViewById(R.id.ll_download_btn_empty);
    }

    private void initView() {
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider.Builder(Utils.getContext())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.5f)
                .build();
        mResourceDownLoadAdapter = new ResourceFileAdapter();
        // The adapter reports row actions through this listener: a send goes to
        // createResourceTask, while a delete first asks for confirmation.
        mResourceDownLoadAdapter.setSendPPTTaskListener(new ResourceFileAdapter.ISendPptTaskListener() {
            @Override
            public void sendPPTTask(ResourceInfo resourceInfo) {
                createResourceTask(resourceInfo);
            }

            @Override
            public void deletePpt(ResourceInfo resourceInfo) {
                CommonNewInstanceDialogHelper.getInstance()
                        .setTitle("删除资源")
                        .setSecButtonText(mContext.getResources().getString(R.string.sure_value))
                        .setMsgContent(mContext.getResources().getString(R.string.del_res_sure))
                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                            @Override
                            public void firstButtonClick() {

                            }

                            @Override
                            public void secButtonClick() {
                                deleteResource(resourceInfo);
                            }

                        })
                        .show();
            }
        });
        rvFileResource.setLayoutManager(new LinearLayoutManager(mContext));
        rvFileResource.setAdapter(mResourceDownLoadAdapter);
        rvFileResource.addItemDecoration(recyclerViewDivider);
    }

    private void initListener() {
        // Pull-to-refresh reruns the database query, and onResult stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(this::getAllResource);
        llDownloadBtn.setOnClickListener(v -> {
            toDownloadResource();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        llDownloadBtnEmpty.setOnClickListener(v -> {
            toDownloadResource();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Returns without opening anything on a repeated quick click or when there is no network;
     * otherwise it starts WebViewActivity.
     */
    private void toDownloadResource() {
        // 如果快速点击则屏蔽
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        // 如果无网络
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        XHActivityUtil.startActivity(mContext, WebViewActivity.class);
    }

    private void initData() {
        getAllResource();
    }

    /**
     * Public so the dialog can reload after a download message; getContentView must have run
     * first. The query runs in call(), and onResult stops the refresh spinner, replaces the
     * adapter's data and updates the empty view.
     */
    public void getAllResource() {
        HLog.d("FileLayout", "getAllResource: ");
        new AbstractRxAsyncTask<ArrayList<ResourceInfo>>() {
            @Override
            protected ArrayList<ResourceInfo> call() {
                if (type == 0) {
                    return resourceInfoDaoHelper.getAllResource();
                } else {
                    return resourceInfoDaoHelper.getCourseResource();
                }
            }

            @Override
            protected void onResult(ArrayList<ResourceInfo> list) {
                swipeRefreshLayout.setRefreshing(false);
                mResourceDownLoadAdapter.setNewData(list);
                setResourceEmptyView();
            }
        }.execute();
    }

    /**
     * Ties the visibility of rlEmpty to whether the adapter has zero items; it is called after
     * every load and every delete so the empty state follows the list.
     */
    private void setResourceEmptyView() {
        ViewUtil.setShowOnlyView(mResourceDownLoadAdapter.getItemCount() == 0, rlEmpty);
    }

    /**
     * Sends one resource to the classroom. If the record's downloaded file is gone, the record is
     * dropped from the database and the list is reloaded instead of sending.
     */
    public void createResourceTask(ResourceInfo resourceInfo) {
        String downloadFilePath = resourceInfo.getDownloadFilePath();
        if (!new File(downloadFilePath).exists()) {
            resourceInfoDaoHelper.deleteResourceById(resourceInfo.getSourceId());
            ToastUtils.showShort("该资源本地文件已删除,请重新下载该资源");
            getAllResource();
            return;
        }

        // Type 7 goes through the image path: the stored zipUrl is the only image handed to
        // ScreenshotViewUtil, each resulting file is uploaded, and one ImageCreateReqBean task is
        // created once every image has a URL.
        if (resourceInfo.getType() == 7) {
            try {
                if (TextUtils.isEmpty(resourceInfo.getZipUrl())) {
                    ToastUtils.showShort("图片地址为空");
                    HLog.d("FileLayout", "图片地址为空");
                    return;
                }
                imageLists.clear();
                imageLists.add(resourceInfo.getZipUrl());
                CommonDialogHelper.getInstance().showProgress();
                ScreenshotViewUtil.getInstance().saveBitmapToFullScreenBitmap(imageLists, new
                        ScreenshotViewUtil.ISaveAndParseMapWebpObserver() {
                            // State for one send: the collected entries, and how many entries the
                            // SparseArray promised, which is the target that uploadBitmapSuccess
                            // counts up to.
                            private List<MaterialInfoDetailEntity> mDetailEntityList;
                            private int mImagePathSize;

                            @Override
                            public void onResultSuccess(SparseArray<String> sparseArray) {
                                mDetailEntityList = new ArrayList<>();
                                mImagePathSize = sparseArray.size();
                                for (int i = 0; i < mImagePathSize; i++) {
                                    // The SparseArray key becomes a 1-based page index that is
                                    // passed along with the upload, so entries keep their order
                                    // even if uploads finish out of order; key 0 gives index 1.
                                    int key = sparseArray.keyAt(i);
                                    String filePath = sparseArray.get(key);
                                    boolean fileExist = FileUtil.isFileExist(filePath);
                                    // An existing local file is uploaded and the returned URL is
                                    // stored; a path with no file behind it is used as the URL as
                                    // it stands.
                                    if (fileExist) {
                                        BatchUploadFileManager.getInstance().singleUploadWithIndex(filePath, false, new
                                                BatchUploadFileManager.UploadFileResultWithIndexObserver() {
                                                    @Override
                                                    public void onSuccessCallBackWithIndex(String data, Object[] value) {
                                                        int mIndex = (int) value[0];
                                                        uploadBitmapSuccess(mIndex, data);
                                                    }

                                                    @Override
                                                    public void onFailedCallBack(String data, int errorCode, String errorMsg, Object[]
                                                            value) {
                                                        // A failed upload hides the progress dialog, and no
                                                        // task is created for that send because the entry
                                                        // count never reaches its target.
                                                        CommonDialogHelper.getInstance().hideProgress();
                                                    }
                                                }, new Object[]{key + 1});

                                    } else {
                                        uploadBitmapSuccess(key + 1, filePath);
                                    }
                                }
                            }

                            // Adds one entry and, once the count reaches mImagePathSize, builds
                            // the request. For example, with three images the third completed
                            // upload triggers createTask(2, ...) whatever its index.
                            private void uploadBitmapSuccess(int index, String imageUrl) {
                                MaterialInfoDetailEntity entity = new MaterialInfoDetailEntity();
                                entity.setImageUrl(imageUrl);
                                entity.setIndex(index);
                                mDetailEntityList.add(entity);
                                if (mDetailEntityList.size() >= mImagePathSize) {
                                    ImageCreateReqBean mImageCreateReqBean = new ImageCreateReqBean(mDetailEntityList);
                                    CreateTaskHelper.getInstance().createTask(2,
                                            mImageCreateReqBean,
                                            new CreateTaskHelper.ICreateTaskCallBackListener() {
                                                @Override
                                                public void createTaskSuccess(TaskDetail taskDetail) {
                                                    HLog.d("PicLayout", "创建图片任务成功: ");
                                                    ToastUtils.showShort("发送成功");
                                                    // Hiding the progress dialog and dismissing are
                                                    // posted to Utils.sHandler, so they run on that
                                                    // handler's thread rather than the callback's.
                                                    Utils.sHandler.post(() -> {
                                                        CommonDialogHelper.getInstance().hideProgress();
                                                        if (onFileListener != null) {
                                                            onFileListener.onDismiss();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void createTaskFailed(int i, String desc) {
                                                    HLog.e("PicLayout", "创建图片任务失败: code:" +
                                                            i + " msg:" + desc);
                                                    Utils.sHandler.post(() -> {
                                                        CommonDialogHelper.getInstance().hideProgress();
                                                        ToastUtils.showShort("msg: " + desc + " code: " + i);
                                                    });
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onResultFail() {
                                // Covers the case where ScreenshotViewUtil fails to produce the
                                // images; only the progress dialog is hidden.
                                CommonDialogHelper.getInstance().hideProgress();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }
        // Non-image types share one request filled with classroom, desktop, user and resource
        // identity; the branches below add the URL field and the task type for each resource type.
        CreateResRequestBean createResRequestBean = new CreateResRequestBean();
        createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
        createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
        createResRequestBean.setFileName(resourceInfo.getName());
        createResRequestBean.setSourceId(resourceInfo.getSourceId());
        createResRequestBean.setToolType(resourceInfo.getType());
        createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        // Type-to-task mapping: 5 sets zipUrl with task 8; 3 sets cwpUrl and setType(1) with task
        // 10; 6 and 8 set fileUrl with tasks 11 and 14; 1 sets fileUrl with task 24. An unlisted
        // type keeps taskType 0 and is sent without a URL field.
        int taskType = 0;
        if (resourceInfo.getType() == 5) {
            createResRequestBean.setZipUrl(resourceInfo.getZipUrl());
            taskType = 8;
        } else if (resourceInfo.getType() == 3) {
            createResRequestBean.setCwpUrl(resourceInfo.getZipUrl());
            createResRequestBean.setType(1);
            taskType = 10;
        } else if (resourceInfo.getType() == 6) {
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
            taskType = 11;
        } else if (resourceInfo.getType() == 8) {
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
            taskType = 14;
        } else if (resourceInfo.getType() == 2) {
            // Type 2 builds a CreateAudioReqBean instead, sent as task 4, with the duration read
            // from the local file; it returns early so the shared request is not sent.
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
            int mediaPlayerDuration = getMediaPlayerDuration(resourceInfo.getDownloadFilePath());
            CreateAudioReqBean mCreateAudioReqBean = new CreateAudioReqBean(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(),
                    new AudioBean[]{new AudioBean(resourceInfo.getZipUrl(), 0, mediaPlayerDuration, "")}, resourceInfo.getName());
            CommonDialogHelper.getInstance().showProgress();
            CreateTaskHelper.getInstance().createTask(4, mCreateAudioReqBean, new
                    CreateTaskHelper.ICreateTaskCallBackListener() {
                        @Override
                        public void createTaskSuccess(TaskDetail taskDetail) {
                            ToastUtils.showShort("发送成功");
                            if (onFileListener != null) {
                                onFileListener.onDismiss();
                            }
                            CommonDialogHelper.getInstance().hideProgress();
                        }

                        @Override
                        public void createTaskFailed(int i, String s) {
                            ToastUtils.showShort(i + s);
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    });
            return;
        } else if (resourceInfo.getType() == 1) {
            createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
            taskType = 24;
        }
        // The progress dialog stays visible until one of the callbacks hides it.
        CommonDialogHelper.getInstance().showProgress();
        CreateTaskHelper.getInstance().createTask(taskType, createResRequestBean, new
                CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail taskDetail) {
                        ToastUtils.showShort("发送成功");
                        if (onFileListener != null) {
                            onFileListener.onDismiss();
                        }
                        CommonDialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void createTaskFailed(int i, String s) {
                        ToastUtils.showShort(i + s);
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                });
    }

    /**
     * Builds a player on the downloaded file only to read its length, which goes into the
     * AudioBean.
     */
    private int getMediaPlayerDuration(String downloadFilePath) {
        MediaPlayerManager mPlayerManager = new MediaPlayerManager(downloadFilePath, null);
        mPlayerManager.initPlayer();
        return mPlayerManager.getMediaPlayerDuration();
    }

    /**
     * Deletes the database row, the downloaded file and a same-named path without the extension,
     * then removes the row from the adapter in onResult and updates the empty view.
     */
    public void deleteResource(ResourceInfo resourceInfo) {
        CommonDialogHelper.getInstance().showProgress();
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                if (resourceInfo != null) {
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                    String downloadFilePath = resourceInfo.getDownloadFilePath();
                    if (!TextUtils.isEmpty(downloadFilePath)) {
                        File file = new File(downloadFilePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // 同名去掉扩展名的路径也一并删除
                        int dotIndex = downloadFilePath.lastIndexOf(".");
                        // Example: /sdcard/res/lesson.zip also removes /sdcard/res/lesson through
                        // FilePathCheckToos.deleteFile. A path with no dot removes only the file
                        // itself.
                        if (dotIndex >= 0) {
                            String filePathName = downloadFilePath.substring(0, dotIndex);
                            FilePathCheckToos.getInstance().deleteFile(new File(filePathName));
                        }
                    }
                }
                return "";
            }

            @Override
            protected void onResult(String res) {
                CommonDialogHelper.getInstance().hideProgress();
                mResourceDownLoadAdapter.deleteResource(resourceInfo);
                setResourceEmptyView();
            }
        }.execute();
    }

    /**
     * Set by the owner to learn when a send succeeds; null is allowed because every call site
     * checks for it.
     */
    public void setFileLayoutListener(OnFileListener onFileListener) {
        this.onFileListener = onFileListener;
    }

    public void clearFileLayoutListener(){
        this.onFileListener = null;
    }

    /**
     * Fired after a task is created successfully, on the image, audio and shared-request paths.
     */
    public interface OnFileListener {
        void onDismiss();
    }

}
