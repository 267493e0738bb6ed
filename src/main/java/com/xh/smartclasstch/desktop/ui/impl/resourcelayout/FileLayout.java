/*
 * Builds the downloaded-files page of a resource dialog. getContentView inflates the layout, wires
 * the list and buttons, then reads every ResourceInfo record from the database into the adapter.
 * Each row can be sent as a classroom task or deleted, both only after a confirm dialog; sending
 * first checks that the downloaded file is still on disk and, if not, drops the record and
 * reloads. Deleting removes the record, the downloaded file and the folder named after it without
 * its extension, then drops the row from the adapter. The owner registers an OnFileListener to
 * hear when a task was created.
 */
package com.xh.smartclasstch.desktop.ui.impl.resourcelayout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilePathCheckToos;
import com.xh.requestbean.CreateResRequestBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.desktop.ui.impl.resourcelayout.adapter.ResourceFileAdapter;
import com.xh.smartclasstch.resourcecenter.ui.impl.ResourceCenterActivity;

import frame.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;

//文件请求布局类
public class FileLayout
{
    /**
     * Set by getContentView and used for resources, dialogs and launching, so getContentView has
     * to run before the other public methods.
     */
    private Context mContext;
    private View contentView;
    private ResourceFileAdapter mResourceDownLoadAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvFileResource;
    private LinearLayout llDownloadBtn;
    private RelativeLayout rlEmpty;
    private LinearLayout llDownloadBtnEmpty;

    //资源数据库操作类(单例)
    private ResourceInfoDaoHelper resourceInfoDaoHelper = ResourceInfoDaoHelper.getInstance();

    /**
     * Null until setFileLayoutListener and again after clearFileLayoutListener; it is checked
     * before each use.
     */
    private OnFileListener onFileListener;

    /**
     * findView must come first because the later steps use the fields it fills, and initData comes
     * last because its result goes to the adapter made in initView.
     */
    public View getContentView(Context mContext)
    {
        this.mContext = mContext;
        // Inflated with no parent, so whoever adds the returned view decides its layout params.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_resource_file_layout, null);
        findView();
        initView();
        initListener();
        initData();
        return contentView;
    }

    private void findView()
    {
        swipeRefreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        rvFileResource = contentView.findViewById(R.id.rv_file_resource);
        llDownloadBtn = contentView.findViewById(R.id.ll_download_btn);
        rlEmpty = contentView.findViewById(R.id.rl_empty);
        llDownloadBtnEmpty = contentView.findViewById(R.id.ll_download_btn_empty);
    }

    private void initView()
    {
        // Row divider in colour E4E4E4, attached to the list after its adapter is set.
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(Utils.getContext())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_E4E4E4)   //设置分割线颜色
                .setSize(1.5f)
                .build();

        mResourceDownLoadAdapter = new ResourceFileAdapter();
        // Both row actions open a confirm dialog; only its second button goes on to send or
        // delete, and the first button does nothing.
        mResourceDownLoadAdapter.setSendPPTTaskListener(new ResourceFileAdapter.ISendPptTaskListener()
        {
            @Override
            public void sendPPTTask(ResourceInfo resourceInfo)
            {
                //弹窗确认,确认发送
                CommonDialogHelper.getInstance()
                        .setTitle("发送资源")
                        .setMsgContent(mContext.getResources().getString(R.string.send_res_sure))
                        .setSecButtonText(mContext.getResources().getString(R.string.sure_value))
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener()
                        {
                            @Override
                            public void secButtonClick()
                            {
                                createResourceTask(resourceInfo);
                            }

                            @Override
                            public void firstButtonClick()
                            {

                            }
                        }).show();
            }

            @Override
            public void deletePpt(ResourceInfo resourceInfo)
            {
                //弹窗确认,确认删除
                CommonDialogHelper.getInstance()
                        .setTitle("删除资源")
                        .setSecButtonText(mContext.getResources().getString(R.string.sure_value))
                        .setMsgContent(mContext.getResources().getString(R.string.del_res_sure))
                        .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener()
                        {
                            @Override
                            public void secButtonClick()
                            {
                                deleteResource(resourceInfo);
                            }

                            @Override
                            public void firstButtonClick()
                            {

                            }
                        }).show();
            }
        });
        rvFileResource.setLayoutManager(new LinearLayoutManager(mContext));
        rvFileResource.setAdapter(mResourceDownLoadAdapter);
        rvFileResource.addItemDecoration(divider);
    }

    private void initListener()
    {
        // Pulling down reloads the whole list from the database rather than only new rows.
        swipeRefreshLayout.setOnRefreshListener(this::getAllResource);

        // The button over the list and the one on the empty view both open the resource center.
        llDownloadBtn.setOnClickListener(view -> toDownloadResource());

        llDownloadBtnEmpty.setOnClickListener(view -> toDownloadResource());
    }

    //去请求下载资源
    private void toDownloadResource()
    {
        // Returns on a repeated fast tap, or when the network check reports no connection, before
        // the resource center is launched.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent())
        {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck())
        {
            return;
        }
        ResourceCenterActivity.launcher(mContext, ResourceCenterActivity.class, null);
    }


    private void initData()
    {
        getAllResource();
    }


    //获取所有已经下载的资源
    public void getAllResource()
    {
        Log.d("FileLayout", "getAllResource: ");
        // call() does the database read and onResult() applies it to the views.
        new AbstractRxAsyncTask<ArrayList<ResourceInfo>>()
        {

            @Override
            protected ArrayList<ResourceInfo> call()
            {
                return resourceInfoDaoHelper.getAllResource();
            }

            @Override
            protected void onResult(ArrayList<ResourceInfo> result)
            {
                // A null result is only skipped for logging; it is still given to the adapter
                // below.
                if (result != null)
                {
                    for (ResourceInfo resourceInfo : result)
                    {
                        Log.d("FileLayout", "onResult: resourceInfo = " + resourceInfo);
                    }
                }
                // Stops the spinner for both the first load and a pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
                mResourceDownLoadAdapter.setNewData(result);
                //判断视图是否为空
                setResourceEmptyView();
            }
        }.execute();
    }

    //设置文件列表的空视图显示状态
    private void setResourceEmptyView()
    {
        // Reads the adapter's count, so it must run after the adapter has been updated, as both
        // callers do.
        ViewUtil.setShowOnlyView(mResourceDownLoadAdapter.getItemCount() == 0, rlEmpty);
    }

    //创建资源任务
    public void createResourceTask(ResourceInfo resourceInfo)
    {
        String downloadFilePath = resourceInfo.getDownloadFilePath();
        File resultFile = new File(downloadFilePath);
        //判断文件是否存在
        if (!resultFile.exists())
        {
            //文件不存在，删除数据库记录
            resourceInfoDaoHelper.deleteResourceById(resourceInfo.getSourceId());
            ToastUtils.showShort("该资源本地文件已删除,请重新下载该资源");
            getAllResource();
        } else
        {
            //文件存在，创建任务
            CreateResRequestBean createResRequestBean = new CreateResRequestBean();
            createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
            createResRequestBean.setFileName(resourceInfo.getName());
            createResRequestBean.setSourceId(resourceInfo.getSourceId());
            createResRequestBean.setToolType(resourceInfo.getType());
            createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());
            // Resource type 5 gives create type 8 with its zip URL, 3 gives 10 with the zip URL as
            // cwp URL and type 1, 6 gives 11 with the zip URL as file URL; any other type keeps 0
            // and sets no URL. For example, a type 6 resource is sent with create type 11.
            int createType = 0;
            if (resourceInfo.getType() == 5)
            {
                createType = 8;
                createResRequestBean.setZipUrl(resourceInfo.getZipUrl());
            } else if (resourceInfo.getType() == 3)
            {
                createType = 10;
                createResRequestBean.setCwpUrl(resourceInfo.getZipUrl());
                createResRequestBean.setType(1);
            } else if (resourceInfo.getType() == 6)
            {
                createType = 11;
                createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
            }

            // Progress is shown before the request and hidden in both callbacks.
            CommonDialogHelper.getInstance().showProgress();
            CreateTaskHelper.getInstance().createTask(createType, createResRequestBean, new CreateTaskHelper.ICreateTaskCallBackListener()
            {
                @Override
                public void createTaskSuccess(TaskDetail taskDetail)
                {
                    // On success the owner is told to dismiss the dialog before the progress is
                    // hidden.
                    if (onFileListener != null)
                    {
                        onFileListener.onDismiss();
                    }
                    CommonDialogHelper.getInstance().hideProgress();
                }

                @Override
                public void createTaskFailed(int code, String msg)
                {
                    // Code and message are joined with no separator, so code 500 with message
                    // "error" shows "500error".
                    ToastUtils.showShort(code + msg);
                    CommonDialogHelper.getInstance().hideProgress();
                }
            });
        }
    }

    //删除资源
    public void deleteResource(ResourceInfo resourceInfo)
    {
        //显示进度弹窗
        CommonDialogHelper.getInstance().showProgress();
        // The record and files are removed in call(); onResult then hides the progress and drops
        // the row from the adapter.
        new AbstractRxAsyncTask<String>()
        {

            @Override
            protected String call()
            {
                // With a null resource nothing is deleted, but onResult still runs.
                if (resourceInfo != null)
                {
                    //删除数据库文件列表内容
                    ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
                    //删除zip文件
                    String fileUrl = resourceInfo.getDownloadFilePath();
                    // An empty path skips file removal, though the record is already gone.
                    if (!TextUtils.isEmpty(fileUrl))
                    {
                        File zipFile = new File(fileUrl);
                        if (zipFile.exists())
                        {
                            zipFile.delete();
                        }

                        //解压后文件
                        int dotIndex = fileUrl.lastIndexOf(".");
                        if (dotIndex >= 0)
                        {
                            String unZipPath = fileUrl.substring(0, dotIndex);
                            File unZipFile = new File(unZipPath);
                            FilePathCheckToos.getInstance().deleteFile(unZipFile);
                        }
                    }
                }
                // The return value is not used by onResult.
                return "";
            }

            @Override
            protected void onResult(String result)
            {
                //关闭弹窗
                CommonDialogHelper.getInstance().hideProgress();
                //删除适配器里数据，刷新
                mResourceDownLoadAdapter.deleteResource(resourceInfo);
                //判断视图是否为空
                setResourceEmptyView();
            }
        }.execute();
    }

    //设置弹窗关闭监听
    public void setFileLayoutListener(OnFileListener onFileListener)
    {
        this.onFileListener = onFileListener;
    }

    //清空接口监听
    public void clearFileLayoutListener()
    {
        onFileListener = null;
    }

    /**
     * Implemented by the dialog's owner to close it once a task has been created.
     */
    public interface OnFileListener
    {
        //任务创建成功后关闭弹窗
        void onDismiss();
    }


}
