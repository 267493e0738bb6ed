/*
 * Shows a dialog listing students' requests for the current classroom in a two-column grid, loaded
 * by a GET request and reloaded by pull-to-refresh. Agreeing to or rejecting an entry sends a PUT
 * with operation 2 or 0 and, on a 200 reply, removes that entry by its applyId. After any load or
 * operation reply, the empty-state text is updated from the adapter count. If at least one
 * operation succeeded, closing the dialog broadcasts "classroom_edit_success" so the desktop
 * fetches the classroom detail again.
 */
package com.xh.smartclasstch.desktop.ui.impl;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.ZhLog;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.StudentApplyResponseBean;
import com.xh.responsebean.StudentApplyResponseDataBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.ApplyStuListAdapter;
import com.xh.xhcore.common.util.XHSPUtil;

public class NewApplyStuListDialog extends BaseDialogFragment implements View.OnClickListener, ApplyStuListAdapter.IApplyStudentOperListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tvNoApplyShow;
    private SwipeRefreshLayout swipeView;
    private RecyclerView recycleList;
    private ApplyStuListAdapter applyStuListAdapter;
    private ImageView ivClose;
    /**
     * Set to true by the first successful agree or reject; onDestroy reads it to decide whether to
     * broadcast.
     */
    private boolean hasOper = false;

    @Override
    protected void initView() {
        RecyclerViewDivider itemDecoration = new RecyclerViewDivider.Builder(getActivity())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_F1F1F2).setSize(1.5f)
                .setMarginLeft(20)
                .setMarginRight(20)
                .build();

        tvNoApplyShow = generateFindViewById(R.id.tvNoApplyShow);
        swipeView = generateFindViewById(R.id.swipeView);
        swipeView.setOnRefreshListener(this);
        recycleList = generateFindViewById(R.id.recycleList);
        // Two columns per row, with the divider built above drawn between items.
        recycleList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recycleList.addItemDecoration(itemDecoration);
        applyStuListAdapter = new ApplyStuListAdapter();
        applyStuListAdapter.setApplyStudentOperListener(this);
        recycleList.setAdapter(applyStuListAdapter);

        ivClose = generateFindViewById(R.id.ivClose);
        ivClose.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.close_dialog_button));
        ivClose.setOnClickListener(this);
        // The spinner starts before the first load; both request callbacks and the no-network
        // branch turn it off.
        swipeView.setRefreshing(true);
        getApplyStudentList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized on every resume to the dp_620 by dp_400 dimensions, centred on a
        // transparent background. A touch outside does not close it, but the back key does.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = (int) getContext().getResources().getDimension(R.dimen.dp_400);
        attributes.width = (int) (getContext().getResources().getDimension(R.dimen.dp_620));
        window.getAttributes().windowAnimations = R.style.image_folder_dialog_fragment;
        window.setLayout(attributes.width, attributes.height);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            dismiss();
        }
    }

    public void getApplyStudentList() {
        // Without a network, the spinner stops and no request is sent.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeView.setRefreshing(false);
            return;
        }
        // The classroom id comes from the "classroomId" entry in XHSPUtil, not from
        // ClassRoomConfig, so that entry must hold the current classroom.
        String url = "/api/v1/classroom/apply" + "?userId=" + ClassRoomConfig.getInstance().getUserId() +
                "&classroomId=" + XHSPUtil.getString("classroomId");
        ZhLog.log("获取课堂详情接口地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StudentApplyResponseBean>() {

            @Override
            public void successCallBack(StudentApplyResponseBean o) {
                swipeView.setRefreshing(false);
                // On a code other than 200, the list is left as it was and the toast joins the
                // code and message directly; code 500 with message "error" shows "500error".
                if (o.getCode() == 200) {
                    applyStuListAdapter.setNewData(o.getData());
                } else {
                    ToastUtils.showShort(o.getCode() + o.getMsg());
                }
                setNodataShowLayout();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // On a failed request, only the spinner stops; no toast is shown and the
                // empty-state text is not updated.
                swipeView.setRefreshing(false);
            }
        });
    }


    @Override
    public void isAgree(boolean isAgree, StudentApplyResponseDataBean studentApplyResponseDataBean) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        showProgress();
        doExecApply(studentApplyResponseDataBean.getApplyId(), (isAgree ? 2 : 0), studentApplyResponseDataBean.getAdapterPosition());
    }

    public void doExecApply(String applyId, int operNum, int position) {
        String url = "/api/v1/tea/exec/apply" + "?userId=" + ClassRoomConfig.getInstance().getUserId() +
                "&classroomId=" + XHSPUtil.getString("classroomId") +
                "&applyId=" + applyId + "&operation=" + operNum;
        ZhLog.log("获取课堂详情接口地址:" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<BaseResBean>() {

            @Override
            public void successCallBack(BaseResBean o) {
                hideProgress();
                if (o.getCode() == 200) {
                    hasOper = true;
                    // Removal is by applyId, so the right row goes even if the list changed while
                    // the request was in flight.
                    applyStuListAdapter.removeItemByAppId(applyId);
                } else {
                    ToastUtils.showShort(o.getCode() + o.getMsg());
                }
                // Called after both a success and an error code, so the empty-state text appears
                // once the last request is handled.
                setNodataShowLayout();
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // On a failed request the entry stays, and the toast shows the code and message
                // joined together.
                hideProgress();
                ToastUtils.showShort(code + msg);
            }
        });
    }

    @Override
    public void onRefresh() {
        getApplyStudentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only sent when an operation succeeded, so closing without changes does not trigger a new
        // classroom detail request.
        if (hasOper) {
            ContextMessage.sendMsg("classroom_edit_success", "");
        }
    }

    public void setNodataShowLayout() {
        // The empty-state text shows when the adapter has zero items and is hidden otherwise.
        if (applyStuListAdapter.getItemCount() == 0) {
            tvNoApplyShow.setVisibility(View.VISIBLE);
        } else {
            tvNoApplyShow.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_apply_stulist_layout;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean hasNetWork, int netWorkType) {

    }
}
