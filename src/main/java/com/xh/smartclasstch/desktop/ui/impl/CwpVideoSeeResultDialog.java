/*
 * Shows, in a centered dialog, how long each student viewed a courseware task. The title and
 * taskId come from the fragment arguments, so both keys must be set before the dialog is shown.
 * getCwpTimeList sends one GET request with the classroom, started-desktop, task and user ids. On
 * code 200 it replaces the title with the task name and the unfinished count, and loads the viewed
 * list into CwpTimeListAdapter. Pull-to-refresh repeats the same request.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CwpViewedChildListResponseBean;
import com.xh.responsebean.CwpViewedResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.CwpTimeListAdapter;

import java.util.ArrayList;

/**
 * 课件观看结果
 */
public class CwpVideoSeeResultDialog extends BaseDialogFragment implements View.OnClickListener {


  private ImageView ivClose;
  private TextView tvResourceEmpty;
  private TextView tvTitle;
  private SwipeRefreshLayout swipeRefreshLayout;
  //展示观看时长列表
  private RecyclerView recycleCwpListView;
  private CwpTimeListAdapter cwpTimeListAdapter = null;
  /**
   * Shown immediately from the arguments, then overwritten by the task name from a successful
   * response.
   */
  private String title = "";
  /**
   * Sent as the taskId query parameter; it stays as read from the arguments for the dialog's
   * lifetime.
   */
  private String taskId = "";

  @Override
  protected int getRootViewLayout() {
    return R.layout.teacher_cwp_seeresult_layout;
  }

  @Override
  protected boolean isNeedHeadView() {
    return false;
  }

  @Override
  protected void initView() {
    setDialogParam();
    tvTitle = generateFindViewById(R.id.tvTitle);
    // getArguments() must not be null here, so the dialog has to be created with a bundle.
    title = getArguments().getString("title");
    tvTitle.setText(title);

    taskId = getArguments().getString("taskId");
    tvResourceEmpty = generateFindViewById(R.id.tvResourceEmpty);
    swipeRefreshLayout = generateFindViewById(R.id.swipeRefreshLayout);
    swipeRefreshLayout.setOnRefreshListener(() -> getCwpTimeList());
    cwpTimeListAdapter = new CwpTimeListAdapter();
    recycleCwpListView = generateFindViewById(R.id.recycleResourceView);
    recycleCwpListView.setLayoutManager(new LinearLayoutManager(getContext()));
    recycleCwpListView.setAdapter(cwpTimeListAdapter);
    ivClose = generateFindViewById(R.id.ivClose);
    ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
    ivClose.setOnClickListener(this);
    // Starts the spinner by hand for the first load; both request callbacks stop it.
    swipeRefreshLayout.setRefreshing(true);
    getCwpTimeList();
  }


  public void setResourceEmptyView() {
    tvResourceEmpty.setVisibility(cwpTimeListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }

  public void getCwpTimeList() {
    // Asks for page 0 with size 1000 in a single request; no further pages are ever fetched. The
    // desktop id is the started-class desktop from ClassRoomConfig, not the one for the current
    // pager position.
    String api = "/api/v1/task/viewed/time?classroomId=" + ClassRoomConfig.getInstance().getClassRoomId() +
            "&desktopId=" + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId()
            + "&page=0&size=1000&taskId=" + taskId + "&userId=" + ClassRoomConfig.getInstance().getUserId();
    ZhLog.logNoToSave("请求地址:" + api);
    HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, api, null, new BaseRequestCallBack<CwpViewedResponseBean>() {
      @Override
      public void successCallBack(CwpViewedResponseBean result) {
        // The spinner is stopped before the response is checked, so it also stops for non-200
        // codes.
        swipeRefreshLayout.setRefreshing(false);
        if (result.getCode() == 200) {
          try {
            // For example, task name "Unit 1" with 3 unviewed students gives the title "Unit
            // 1(3人未完成)".
            tvTitle.setText(result.getData().getTaskName() + "(" + result.getData().getUnViewedNumber() + "人未完成)");//设置未完成数量
            ArrayList<CwpViewedChildListResponseBean> viewedList = result.getData().getViewedList();
            cwpTimeListAdapter.setNewData(viewedList);
          } catch (Exception e) {
            e.printStackTrace();
          }
          ZhLog.operLogToSave("课堂操作成功:" + GsonUtil.toJsonStr(result));
        } else {
          // For a non-200 code the list is not changed; the code and message are only logged.
          ZhLog.operLogToSave("课堂操作失败SuccessError:" + result.getCode() + " msg:" + result.getMsg());
        }
      }

      @Override
      public void failedCallBack(int code, String msg) {
        swipeRefreshLayout.setRefreshing(false);
        ZhLog.operLogToSave("课堂操作失败failedCallBack:" + code + " msg:" + msg);
      }
    });
  }

  @Override
  protected void netWorkChange(boolean isConnected, int currentNetype) {

  }


  /**
   * Same window setup as the resource dialog: a transparent background, a fixed comm_dialog size,
   * centered, and cancelable by an outside touch or back.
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
    int id = v.getId();
    // The quick-click check comes before the close branch; the network check is skipped for the
    // close icon, so it dismisses while offline.
    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
      return;
    }
    if (id != R.id.ivClose && NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
      return;
    }
    if (id == R.id.ivClose) {
      dismissAllowingStateLoss();
    }
  }


}
