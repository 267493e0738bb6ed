/*
 * Dialog that lists pending student join requests for the current classroom in a two-column grid
 * and lets the teacher accept or reject each one. The list is fetched with a GET when the dialog
 * is built and again on pull-to-refresh. An accept or reject from the adapter goes through isAgree
 * to doExecApply, which POSTs the decision and, on success, removes that request from the list and
 * sets hasOper. The "no requests" label is re-evaluated after each answered request, and onDestroy
 * broadcasts a refresh message if any decision succeeded.
 */
package com.xh.desktop.ui.impl;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.StudentApplyResponseBean;
import com.xh.responsebean.StudentApplyResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ApplyStuListAdapter;

import java.util.HashMap;
import java.util.Locale;

/**
 * 下发学生端申请+列表
 */
public class NewApplyStuListDialog extends BaseDialogFragment implements View.OnClickListener, ApplyStuListAdapter.IApplyStudentOperListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recycleList;
    private ApplyStuListAdapter applyStuListAdapter;
    private SwipeRefreshLayout swipeView;
    private ImageView ivClose;
    private TextView tvNoApplyShow;
    /**
     * 当前已经执行过同意或拒绝操作 关闭时应该通知刷新界面
     */
    private boolean hasOper = false;

    @Override
    protected void netWorkChange(boolean isConnect, int type) {
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_apply_stulist_layout;
    }

    @Override
    protected void initView() {
        // Thin vertical divider of size 1.5 with 20 margin on each side between the grid rows.
        RecyclerViewDivider divider = new RecyclerViewDivider
                .Builder(getActivity())
                .setOrientation(DividerItemDecoration.VERTICAL)
                .setStyle(3)
                .setColorRes(R.color.color_F1F1F2)
                .setSize(1.5f)
                .setMarginLeft(20)
                .setMarginRight(20)
                .build();
        tvNoApplyShow = generateFindViewById(R.id.tvNoApplyShow);
        swipeView = generateFindViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        recycleList = generateFindViewById(R.id.recycleList);
        recycleList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycleList.addItemDecoration(divider);
        applyStuListAdapter = new ApplyStuListAdapter();
        applyStuListAdapter.setApplyStudentOperListener(this);
        recycleList.setAdapter(applyStuListAdapter);
        ivClose = generateFindViewById(R.id.ivClose);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivClose.setOnClickListener(this);
        // The spinner is started by hand because this first load is not triggered by a swipe
        // gesture.
        swipeView.setRefreshing(true);
        getApplyStudentList();
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_400);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The click is passed to the analytics tracker for every view, including the close button.
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 申请学生列表
     */
    public void getApplyStudentList() {
        // When offline, the spinner is stopped and no request is made; the list and the empty
        // label keep their old state.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeView.setRefreshing(false);
            return;
        }
        String url = "/api/v1/classroom/apply?userId=" + ClassRoomConfig.getInstance().getUserId() +
                "&classroomId=" + ClassRoomConfig.getInstance().getClassRoomId();
        ZhLog.log("获取课堂详情接口地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StudentApplyResponseBean>() {

            @Override
            public void successCallBack(StudentApplyResponseBean studentApplyResponseBean) {
                swipeView.setRefreshing(false);
                // Only code 200 replaces the list; any other code shows a toast of the code joined
                // directly to the message, for example 500 and "error" gives "500error".
                if (studentApplyResponseBean.getCode() == 200) {
                    applyStuListAdapter.setNewData(studentApplyResponseBean.getData());
                } else {
                    ToastUtils.showShort(studentApplyResponseBean.getCode() + studentApplyResponseBean.getMsg());
                }
                // The empty label is updated after both a successful and a rejected response.
                setNodataShowLayout();
            }

            @Override
            public void failedCallBack(int code, String error) {
                // On a transport failure only the spinner stops; no toast is shown and the empty
                // label is left as it was.
                swipeView.setRefreshing(false);
            }
        });
    }

    /**
     * 处理学生申请同意或拒绝
     *
     * @param isAgree                 是否同意
     * @param studentApplyResponseDataBean 申请学生数据bean
     */
    @Override
    public void isAgree(boolean isAgree, StudentApplyResponseDataBean studentApplyResponseDataBean) {
        // The network check runs before showProgress, so no progress indicator is left showing
        // when offline.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        showProgress();
        // Agree is sent as operation 2 and reject as operation 0.
        doExecApply(studentApplyResponseDataBean.getApplyId(), isAgree ? 2 : 0, studentApplyResponseDataBean.getAdapterPosition());

    }

    public void doExecApply(String applyId, int operation, int position) {
        // Locale.ROOT keeps the formatted digits ASCII on any device locale; %d requires getUserId
        // to return an integer type, or format throws.
        String url = String.format(Locale.ROOT,
                "/api/v4/teachers/%d/classrooms/%s/exec_apply", ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId());
        ZhLog.log("处理学生申请:" + url);

        HashMap<String, Object> map = new HashMap<>();
        map.put("applyId", applyId);
        map.put("operation", operation);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, map, new BaseRequestCallBack<BaseResBean>() {

            @Override
            public void successCallBack(BaseResBean baseResBean) {
                hideProgress();
                // On success the item is removed by its applyId, not by position, so a list that
                // shifted meanwhile still loses the right entry.
                if (baseResBean.getCode() == 200) {
                    hasOper = true;
                    applyStuListAdapter.removeItemByAppId(applyId);
                } else {
                    ToastUtils.showShort(baseResBean.getCode() + baseResBean.getMsg());
                }
                setNodataShowLayout();

            }

            @Override
            public void failedCallBack(int code, String error) {
                // A failed request leaves the list untouched and shows the code joined to the
                // error text.
                hideProgress();
                ToastUtils.showShort(code + error);
            }
        });
    }


    @Override
    public void onRefresh() {
        // The swipe layout shows its own spinner for a pull, and getApplyStudentList stops it in
        // every outcome.
        getApplyStudentList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The broadcast is sent only if at least one accept or reject succeeded while the dialog
        // was open.
        if (hasOper) {
            //如果有对学生进行了操作 应该刷新界面
            ContextMessage.sendMsg("classroom_edit_success", "");
        }
    }

    public void setNodataShowLayout() {
        // The label is shown whenever the adapter reports zero items, whether the list was emptied
        // by removals or came back empty.
        if (applyStuListAdapter.getItemCount() == 0) {
            tvNoApplyShow.setVisibility(View.VISIBLE);
        } else {
            tvNoApplyShow.setVisibility(View.GONE);
        }
    }
}
