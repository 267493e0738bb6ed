/*
 * Shows the teacher's locally downloaded classroom resources in a centered dialog and lets the
 * teacher send one to the classroom as a task or delete it. getAllResource loads the rows through
 * ResourceInfoDaoHelper and fills ResourceFileAdapter. The list reloads when the dialog opens, on
 * pull-to-refresh and on the download-success message. The adapter reports send and delete
 * requests through ISendPptTaskListener, and each one goes through a confirmation dialog first.
 * createResourceTask and deleteResource both show the shared CommonDialogHelper progress indicator
 * and hide it again in their completion callbacks.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilePathCheckToos;
import com.xh.requestbean.CreateResRequestBean;
import com.xh.smartclasstch.R;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourceFileAdapter;
import com.xh.smartclasstch.resourcecenter.ui.impl.ResourceCenterActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 课堂资源
 */
public class ClassRoomResourceDialog extends BaseDialogFragment implements View.OnClickListener, ResourceFileAdapter.ISendPptTaskListener {


  private ImageView ivClose;
  private TextView tvDownLoadResource;
  private TextView tvResourceEmpty;
  private SwipeRefreshLayout swipeRefreshLayout;
  //展示下载的资源列表
  private RecyclerView recycleResourceView;
  private ResourceFileAdapter resourceDownLoadAdapter = null;
  /**
   * Shared DAO helper used for loading the list, for removing stale rows in createResourceTask
   * and, through getInstance again, for deleting in deleteResource.
   */
  private ResourceInfoDaoHelper resourceInfoDaoHelper = ResourceInfoDaoHelper.getInstance();

  @Override
  protected int getRootViewLayout() {
    return R.layout.teacher_classroomresource_layout;
  }

  @Override
  protected boolean isNeedHeadView() {
    return false;
  }

  @Override
  protected void initView() {
    // Runs first so the window size and cancel behaviour are set before the views are bound; it
    // needs getDialog() to already return the dialog.
    setDialogParam();
    tvResourceEmpty = generateFindViewById(R.id.tvResourceEmpty);
    swipeRefreshLayout = generateFindViewById(R.id.swipeRefreshLayout);
    // Pull-to-refresh reloads from the database; onResult in getAllResource is what stops the
    // spinner.
    swipeRefreshLayout.setOnRefreshListener(() -> getAllResource());
    RecyclerViewDivider itemDecoration = new RecyclerViewDivider.Builder(Utils.getContext())
            .setOrientation(1)
            .setStyle(3)
            .setColorRes(R.color.color_E4E4E4)
            .setSize(1.5F)
            .build();
    resourceDownLoadAdapter = new ResourceFileAdapter();
    // The dialog itself receives sendPPTTask and deletePpt callbacks from list items.
    resourceDownLoadAdapter.setSendPPTTaskListener(this);
    recycleResourceView = generateFindViewById(R.id.recycleResourceView);
    recycleResourceView.setLayoutManager(new LinearLayoutManager(getContext()));
    recycleResourceView.setAdapter(resourceDownLoadAdapter);
    recycleResourceView.addItemDecoration(itemDecoration);
    tvDownLoadResource = generateFindViewById(R.id.tvDownLoadResource);
    ivClose = generateFindViewById(R.id.ivClose);
    ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    tvDownLoadResource.setOnClickListener(this);
    ivClose.setOnClickListener(this);
    // The initial load does not show the refresh spinner; the list just appears when the query
    // finishes.
    getAllResource();
  }


  /**
   * Queries every stored resource in call() and applies it in onResult. Applying it stops the
   * refresh spinner, replaces the adapter data and re-evaluates the empty-state text. The same
   * method is reused after a stale-file cleanup and after a download completes.
   */
  public void getAllResource() {
    new AbstractRxAsyncTask<ArrayList<ResourceInfo>>() {
      @Override
      protected ArrayList<ResourceInfo> call() {
        return resourceInfoDaoHelper.getAllResource();
      }

      @Override
      protected void onResult(ArrayList<ResourceInfo> resourceInfos) {
        swipeRefreshLayout.setRefreshing(false);
        resourceDownLoadAdapter.setNewData(resourceInfos);
        setResourceEmptyView();
      }
    }.execute();
  }

  /**
   * Bases the empty label on the adapter's current count, so it must run after every change to the
   * adapter data.
   */
  public void setResourceEmptyView() {
    tvResourceEmpty.setVisibility(resourceDownLoadAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onMsgEvent(String varName, Object obj) {
    super.onMsgEvent(varName, obj);
    // Posted when a resource download finishes, so the newly stored row shows up without a manual
    // refresh.
    if (varName.equals("notifi_doanload_resource_success")) {
      ZhLog.log("接收到下载资源成功，开始下载资源");
      getAllResource();
    }
  }

  @Override
  protected void netWorkChange(boolean isConnected, int currentNetype) {

  }


  /**
   * Applies a transparent window background and a fixed size from comm_dialog_width and
   * comm_dialog_height, and centers the window. Touching outside the dialog or pressing back
   * dismisses it.
   */
  public void setDialogParam() {
    Window window = getDialog().getWindow();
    // 去掉dialog默认的padding
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.height = (int) getContext().getResources().getDimension(R.dimen.comm_dialog_height);
    lp.width = (int) getContext().getResources().getDimension(R.dimen.comm_dialog_width);
    window.setLayout(lp.width, lp.height);
    window.setGravity(Gravity.CENTER);
    window.setAttributes(lp);
    getDialog().setCanceledOnTouchOutside(true);
    setCancelable(true);
  }

  @Override
  public void onClick(View v) {
    // Each branch runs the quick-click check on its own. Only the download button also checks the
    // network, so the close icon still works while offline.
    switch (v.getId()) {
      case R.id.ivClose:
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
          return;
        }
        dismiss();
        break;
      case R.id.tvDownLoadResource:
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
          return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
          break;
        }
        // Opens the resource center so the teacher can download more resources; the list here
        // refreshes later through the download-success message.
        ResourceCenterActivity.launcher(getContext(), ResourceCenterActivity.class, null);
        break;
    }
  }


  /**
   * 发送资源任务
   */
  @Override
  public void sendPPTTask(ResourceInfo resourceInfo) {
    // The task is created only from the second button (sure_value); the first button just closes
    // the confirmation.
    CommonDialogHelper.getInstance().setTitle("")
            .setMsgContent(getResources().getString(R.string.send_res_sure))
            .setSecButtonText(getResources().getString(R.string.sure_value))
            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
              @Override
              public void firstButtonClick() {

              }

              @Override
              public void secButtonClick() {
                createResourceTask(resourceInfo);
              }
            }).show();

  }

  /**
   * 删除资源弹框
   */
  @Override
  public void deletePpt(ResourceInfo resourceInfo) {
    // Confirmation before deletion; only the second button leads to deleteResource.
    CommonDialogHelper.getInstance().
            setTitle("删除资源")
            .setSecButtonText(getResources().getString(R.string.sure_value))
            .setMsgContent(getResources().getString(R.string.del_res_sure))
            .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
              @Override
              public void firstButtonClick() {

              }

              @Override
              public void secButtonClick() {
                deleteResource(resourceInfo);
              }
            }).show();
  }

  /**
   * 创建资源任务
   */
  public void createResourceTask(ResourceInfo resourceInfo) {
    // If the downloaded file is gone, the stale database row is removed and the list is reloaded
    // instead of creating a task.
    String downloadFilePath = resourceInfo.getDownloadFilePath();
    File file = new File(downloadFilePath);
    //没有本地文件
    if (!file.exists()) {
      resourceInfoDaoHelper.deleteResourceById(resourceInfo.getSourceId());
      ToastUtils.showShort("该资源本地文件已删除,请重新下载该资源");
      getAllResource();
      return;
    }
    // Resource type picks the task tool mode: 5 gives 8 with zipUrl, 3 gives 10 with cwpUrl and
    // type 1, and 6 gives 11 with fileUrl. All three take their URL from getZipUrl(). Any other
    // type keeps mode 0 and sets no URL field.
    int toolMode = 0;
    CreateResRequestBean createResRequestBean = new CreateResRequestBean();
    createResRequestBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
    createResRequestBean.setDesktopId(ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition());
    createResRequestBean.setFileName(resourceInfo.getName());
    createResRequestBean.setSourceId(resourceInfo.getSourceId());
    createResRequestBean.setToolType(resourceInfo.getType());
    createResRequestBean.setUserId(ClassRoomConfig.getInstance().getUserId());

    // 按资源类型决定任务的工具类型和下载地址字段
    if (resourceInfo.getType() == 5) {
      toolMode = 8;
      createResRequestBean.setZipUrl(resourceInfo.getZipUrl());
    } else if (resourceInfo.getType() == 3) {
      toolMode = 10;
      createResRequestBean.setCwpUrl(resourceInfo.getZipUrl());
      createResRequestBean.setType(1);
    } else if (resourceInfo.getType() == 6) {//文件
      toolMode = 11;
      createResRequestBean.setFileUrl(resourceInfo.getZipUrl());
    }
    // The progress indicator is hidden in both createTask callbacks.
    CommonDialogHelper.getInstance().showProgress();
    CreateTaskHelper.getInstance().createTask(toolMode, createResRequestBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
      @Override
      public void createTaskSuccess(TaskDetail taskDetail) {
        // After a successful send the resource dialog closes; dismissAllowingStateLoss also works
        // when the fragment state is already saved.
        dismissAllowingStateLoss();
        CommonDialogHelper.getInstance().hideProgress();
      }

      @Override
      public void createTaskFailed(int code, String msg) {
        // The code and message are joined with no separator; for example, 500 and "error" show as
        // "500error".
        ToastUtils.showShort(code + msg);
        CommonDialogHelper.getInstance().hideProgress();
      }
    });

  }

  /**
   * 删除资源
   */
  public void deleteResource(ResourceInfo resourceInfo) {
    // The progress indicator stays up until onResult removes the item from the adapter.
    CommonDialogHelper.getInstance().showProgress();
    new AbstractRxAsyncTask<String>() {
      @Override
      protected String call() {
        // The null guard covers only the storage work; onResult still passes resourceInfo to the
        // adapter.
        if (resourceInfo != null) {
          ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());
          String downloadFilePath = resourceInfo.getDownloadFilePath();
          if (!TextUtils.isEmpty(downloadFilePath)) {
            File downFile = new File(downloadFilePath);
            if (downFile.exists()) {
              downFile.delete();
            }
            // Also removes a sibling path named like the file without its extension, for example
            // /res/lesson for /res/lesson.zip. It is skipped when the path has no dot.
            int dotIndex = downloadFilePath.lastIndexOf(".");
            if (dotIndex >= 0) {
              String substring = downloadFilePath.substring(0, dotIndex);
              File parentFile = new File(substring);
              FilePathCheckToos.getInstance().deleteFile(parentFile);
            }
          }
        }
        return "";
      }

      @Override
      protected void onResult(String s) {
        CommonDialogHelper.getInstance().hideProgress();
        // Removes just this item instead of reloading, then updates the empty label from the new
        // count.
        resourceDownLoadAdapter.deleteResource(resourceInfo);
        setResourceEmptyView();
      }
    }.execute();
  }
}
