/*
 * Lists the top-level recycle bin contents and drives delete, restore and empty-all actions
 * through InvalidClassPresenter. Tapping a package opens RecyclePackageDetailActivity with its
 * folder name and id, while delete and restore here pass an empty folder id for the top level. The
 * "清空回收站" header button checks the network, then either asks for confirmation and has the
 * presenter clear everything, or shows a toast when the list is already empty. Results come back
 * through the view callbacks, which update the shared adapter. On destroy, a refresh message is
 * sent when haveRecovery is set.
 */
package com.xh.smartclasstch.invalid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.common.dialog.SafeConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 回收站列表
 */
public class RecycleListActivity
        extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {
        TextView titleView = new TextView(this);
        // A fixed title with no icon or ellipsis, unlike the detail pages.
        titleView.setText("回收站");
        titleView.setTextSize(22);
        titleView.setTextColor(Utils.getColor(R.color.white));

        return titleView;
    }

    @Override
    protected String getTitleRightText() {
        return "清空回收站";
    }

    @Override
    public void onGetList(boolean has) {
        // The paging start follows the detail pages. It is 0 when has is true; otherwise it is the
        // last index, clamped so an empty adapter gives 0 instead of -1.
        int firstBottomPos = 0;
        if (!has) {
            firstBottomPos = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getRecycleList(firstBottomPos);
    }

    @Override
    public void onEnterPackageDetail(ClassRoomDetail classRoomDetail) {
        Bundle bundle = new Bundle();
        // These keys must match the ones RecyclePackageDetailActivity.getBundleData reads back.
        bundle.putString("title", classRoomDetail.getFolderName());
        bundle.putString("folderId", classRoomDetail.getFolderId());
        launcher(this, RecyclePackageDetailActivity.class, bundle);
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> deleteMap, LinkedHashMap<String, ClassRoomDetail> deleteReviewMap) {
        // An empty folder id means the top level. The flag is true only for a non-empty map that
        // isHaveClassPackage accepts.
        presenter.showTipRecycleDelete("", deleteMap.size() > 0 && isHaveClassPackage(deleteMap), deleteMap, deleteReviewMap);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> recoverMap, LinkedHashMap<String, ClassRoomDetail> deleteReviewMap) {
        // Unlike delete, restore passes no package flag here.
        presenter.showTipRecycleRevert("", recoverMap, deleteReviewMap);
    }

    /**
     * 恢复成功回调  更新界面
     */
    @Override
    public void recoverDataSuccess(String failId, String successId, String type, HashMap<String, ClassRoomDetail> packageClassIdMap, ArrayList<String> successList, ArrayList<String> failureList, String resultMessage) {
        recoverDataUpdateUi(failId, successId, type, packageClassIdMap, successList, failureList, resultMessage);
    }

    @Override
    protected void onTitleRightClick() {
        // The base handler runs first. The method then returns without action when noNetWorkCheck
        // reports true.
        super.onTitleRightClick();
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        // Only a non-empty adapter list opens the confirm dialog. An empty one just gets a toast,
        // so no clear request is sent.
        if (!Utils.isListEmpty(mAdapter.getData())) {
            cleanDataDialog();
        } else {
            ToastUtils.showShort("暂无课堂要被清空");
        }
    }

    private void cleanDataDialog() {

        final SafeConfirmDialog dialog = new SafeConfirmDialog(this);
        dialog.setText("是否清空回收站");
        dialog.setTextColor(Utils.getColor(R.color.color_333333));
        dialog.setTextSize(22);
        dialog.setCancel(getString(R.string.cancel));
        dialog.setConfirm(getString(R.string.confirm));
        // Only confirm triggers requestCleanRecycle; cancel does no listener work, so the bin
        // stays unchanged.
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... result) {
                super.onConfirm(result);
                presenter.requestCleanRecycle();
            }
        });
        dialog.toShow();
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isClear) {
        setRecycleListView(list, isClear);
    }

    @Override
    public void onGetListFailed(boolean has) {
        setListFailedView(has);
    }

    @Override
    public void cleanRecycleSuccess() {
        // The adapter's list is cleared in place before notifyDataSetChanged, so the redraw sees
        // zero items. Then the empty placeholder is shown.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        setEmptyView();
    }

    /**
     * 删除成功回调  更新界面
     */
    @Override
    public void deleteSuccessCallBack(String failId, String successId, String type, HashMap<String, ClassRoomDetail> packageClassIdMap, ArrayList<String> successList, ArrayList<String> failureList, String resultMessage) {
        deleteDataUpdateUi(failId, successId, type, packageClassIdMap, successList, failureList, resultMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //onDestroy的时候 回到recycle外层界面 此时如果有恢复数据 发送此消息过去
        if (haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "");
        }
    }
}
