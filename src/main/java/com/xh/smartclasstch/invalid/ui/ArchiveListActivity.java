/*
 * Shows the archive center: it lists archived courseware and packages through
 * InvalidClassPresenter, using the base class's edit mode. Delete and recover hand the selections
 * to the presenter's confirmation prompts. The presenter's callbacks are passed back to the base
 * class's list and result handlers. Tapping a package opens its archive detail page, and leaving
 * the screen after any recovery broadcasts a refresh.
 */
package com.xh.smartclasstch.invalid.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * @Description 恢复、删除（归档）的课件
 */
public class ArchiveListActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter> implements InvalidClassConstant.IRecycleBinView {
    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {
        // Supplies the centered title text that the base class adds to the title bar.
        TextView textView = new TextView(this);
        textView.setText("归档中心");
        textView.setTextSize(22);
        textView.setTextColor(Utils.getColor(R.color.white));
        return textView;
    }

    @Override
    public void cleanRecycleSuccess() {

    }

    @Override
    public void onEnterPackageDetail(ClassRoomDetail detail) {
        // The detail page receives the package name under "title" and its folder id under
        // "folderId".
        Bundle bundle = new Bundle();
        bundle.putString("title", detail.getFolderName());
        bundle.putString("folderId", detail.getFolderId());
        launcher(this, ArchivePackageDetailActivity.class, bundle);
    }

    /**
     * The flag is true only when at least one package is selected and one of them holds
     * classrooms.
     */
    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> packageMap, LinkedHashMap<String, ClassRoomDetail> classMap) {
        ((InvalidClassPresenter) presenter).showTipArchiveDelete("", packageMap.size() > 0 && isHaveClassPackage(packageMap), packageMap, classMap);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> packageMap, LinkedHashMap<String, ClassRoomDetail> classMap) {
        ((InvalidClassPresenter) presenter).showTipArchiveRevert("",
                packageMap.size() > 0 && isHaveClassPackage(packageMap), packageMap, classMap);
    }

    @Override
    public void onGetList(boolean isRefresh) {
        // A refresh asks for index 0. Load-more uses the adapter's item count minus one, floored
        // at 0; for example, 21 rows request index 20.
        int pageIndex = 0;
        if (!isRefresh) {
            pageIndex = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getArchiveList(pageIndex);
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isRefresh) {
        setRecycleListView(list, isRefresh);
    }

    @Override
    public void onGetListFailed(boolean isRefresh) {
        setListFailedView(isRefresh);
    }

    @Override
    public void recoverDataSuccess(String classroomIds, String packageIds, String failedIds, HashMap<String,
            ClassRoomDetail> classRoomDetailHashMap, ArrayList<String> recoverFailedIds, ArrayList<String> failedIds3,
                                   String recoverFailedDesc) {
        recoverDataUpdateUi(classroomIds, packageIds, failedIds, classRoomDetailHashMap, recoverFailedIds, failedIds3, recoverFailedDesc);
    }

    @Override
    public void deleteSuccessCallBack(String classroomIds, String packageIds, String failedIds,
                                      HashMap<String, ClassRoomDetail> classRoomDetailHashMap,
                                      ArrayList<String> deleteFailedIds, ArrayList<String> failedIds3,
                                      String deleteFailedDesc) {
        deleteDataUpdateUi(classroomIds, packageIds, failedIds, classRoomDetailHashMap, deleteFailedIds, failedIds3, deleteFailedDesc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //有恢复时发送刷新消息
        if (haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "");
        }
    }

}
