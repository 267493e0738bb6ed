/*
 * A centered dialog that lists, for one task, the viewing-time entries fetched from the server,
 * with pull-to-refresh and a close button. initView reads "title" and "taskId" from the fragment
 * arguments, wires the views, shows the refresh spinner and makes the first request.
 * getCwpTimeList builds a GET path from ClassRoomConfig and taskId. On a 200 response it replaces
 * the title with the task name plus the unfinished count and gives the viewed list to the adapter.
 * Both callbacks stop the spinner, and failures are only logged.
 */
package com.xh.desktop.ui.impl;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.CwpViewedChildListResponseBean;
import com.xh.responsebean.CwpViewedResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.CwpTimeListAdapter;

import java.util.ArrayList;

public class CwpVideoSeeResultDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView tvResourceEmpty;
    private ImageView ivClose;
    private TextView tvTitle;
    private RecyclerView recycleCwpListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in initView. setResourceEmptyView reads its item count, so it must not run before
     * initView.
     */
    private CwpTimeListAdapter cwpTimeListAdapter = null;
    private String title = "";
    /**
     * Overwritten in initView from the "taskId" argument. Bundle.getString returns null for a
     * missing key, and string concatenation then writes "null" into the request path.
     */
    private String taskId = "";

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_cwp_seeresult_layout;
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) generateFindViewById(R.id.tvTitle);
        // getArguments() is dereferenced directly, so the dialog must be shown with an arguments
        // bundle or initView throws a NullPointerException.
        title = getArguments().getString("title");
        tvTitle.setText(title);

        taskId = getArguments().getString("taskId");
        tvResourceEmpty = generateFindViewById(R.id.tvResourceEmpty);
        swipeRefreshLayout = generateFindViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reruns the same request. The spinner the gesture starts is cleared in
        // both the success and the failure callback.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getCwpTimeList();
        });

        cwpTimeListAdapter = new CwpTimeListAdapter();
        recycleCwpListView = generateFindViewById(R.id.recycleResourceView);
        recycleCwpListView.setLayoutManager(new LinearLayoutManager(getContext()));
        recycleCwpListView.setAdapter(cwpTimeListAdapter);


        ivClose = generateFindViewById(R.id.ivClose);
        Drawable closeDrawable = OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button);
        ivClose.setImageDrawable(closeDrawable);
        ivClose.setOnClickListener(this);

        // A load started from code does not show the spinner by itself, so it is turned on here.
        // The callbacks of getCwpTimeList turn it off.
        swipeRefreshLayout.setRefreshing(true);
        getCwpTimeList();
    }

    /**
     * Shows the empty-state text only when the adapter holds zero items and hides it otherwise. It
     * reflects whatever setNewData last put into the adapter.
     */
    public void setResourceEmptyView() {
        int itemCount = cwpTimeListAdapter.getItemCount();
        tvResourceEmpty.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
    }

    //获取任务的观看时长列表
    public void getCwpTimeList() {
        // page=0 with size=1000 fetches up to 1000 entries in a single request. There is no
        // further paging. Classroom, desktop and user ids come from the ClassRoomConfig singleton
        // at call time.
        String path = "/api/v1/task/viewed/time?classroomId=" + ClassRoomConfig.getInstance().getClassRoomId() + "&desktopId="
                + ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId() + "&page=0&size=1000&taskId="
                + taskId + "&userId=" + ClassRoomConfig.getInstance().getUserId();

        ZhLog.logNoToSave("请求地址:" + path);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null
                , new BaseRequestCallBack<CwpViewedResponseBean>() {
                    @Override
                    public void successCallBack(CwpViewedResponseBean response) {
                        // Cleared before the code check, so a non-200 response also stops the
                        // spinner.
                        swipeRefreshLayout.setRefreshing(false);
                        if (response.getCode() == 200) {
                            // Any exception in the getData() chain, such as null data, is caught
                            // and printed. The previous title and list then stay on screen, and
                            // the success log below still runs. Example title: task name "Quiz"
                            // with 3 unviewed gives "Quiz(3人未完成)".
                            try {
                                tvTitle.setText(response.getData().getTaskName() + "(" + response.getData().getUnViewedNumber() + "人未完成)");
                                ArrayList<CwpViewedChildListResponseBean> listData = response.getData().getViewedList();
                                // setNewData replaces the whole list, so each refresh shows the
                                // latest result instead of appending to it.
                                cwpTimeListAdapter.setNewData(listData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The whole response is serialized with Gson into the operation log.
                            ZhLog.operLogToSave("课堂操作成功:" + GsonUtil.toJsonStr(response));
                        } else {
                            ZhLog.operLogToSave("课堂操作失败SuccessError:" + response.getCode() + " msg:" + response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Only the spinner and the log react to a failure. The title and the list
                        // keep their previous contents.
                        swipeRefreshLayout.setRefreshing(false);
                        ZhLog.operLogToSave("课堂操作失败failedCallBack:" + code + " msg:" + msg);
                    }
                });
    }

    @Override
    protected int getDialogWidth() {
        // Width and height come from shared dimension resources, not from the content.
        return Utils.getDimension(R.dimen.comm_dialog_width);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.comm_dialog_height);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A blocked quick click or a missing network returns early but is still reported to
        // analytics. The network check does not apply to the close button, so it still closes
        // the dialog while that check reports no network.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (viewId != R.id.ivClose && NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (viewId == R.id.ivClose) {
            dismissAllowingStateLoss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }


    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    /**
     * Network changes are ignored here. A reload happens only through pull-to-refresh.
     */
    @Override
    protected void netWorkChange(boolean netWorkConnected, int netWorkType) {

    }

}
