/*
 * Shows the classes inside one archived course-package folder and lets the user delete or restore
 * them. The folder title and id come from the launching intent in getBundleData. The id then
 * scopes every presenter request: list paging in onGetList, and the delete and restore prompts.
 * Presenter callbacks pass their arguments unchanged to base-class helpers that refresh the list,
 * so this class keeps only the title and folder id as its own state.
 */
package com.xh.smartclasstch.invalid.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.invalid.InvalidClassConstant;
import com.xh.smartclasstch.invalid.presenter.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 归档包详情
 */
public class ArchivePackageDetailActivity
        extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {

    /**
     * Shown in the header, so getBundleData must set it before getTitleCenterView builds the title
     * view.
     */
    private String title;
    private String mFolderId;//课程包文件夹ID

    @Override
    protected void getBundleData(Intent data) {
        super.getBundleData(data);
        // Reads from getIntent() under the "bundle" key; if that extra is absent, bundle is null
        // and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        title = bundle.getString("title");
        mFolderId = bundle.getString("folderId");
    }

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(22);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The header text stays on one line and is cut with an ellipsis, with the package icon
        // drawn at its left.
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_package_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleView.setTextColor(Utils.getColor(R.color.white));

        return titleView;
    }

    @Override
    public void onGetList(boolean has) {
        // When has is false, the request starts from the last item's index, so 5 items give 4. The
        // max keeps an empty list at 0 rather than -1. When has is true, it starts from 0.
        int firstBottomPos = 0;
        if (!has) {
            firstBottomPos = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getArchivePackageClassList(firstBottomPos, mFolderId);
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
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> deleteMap, LinkedHashMap<String, ClassRoomDetail> deleteReviewMap) {
        // The flag is true only for a non-empty selection that isHaveClassPackage accepts. The
        // size check short-circuits, so an empty map is never passed to it.
        presenter.showTipArchiveDelete(mFolderId, deleteMap.size() > 0 && isHaveClassPackage(deleteMap), deleteMap, deleteReviewMap);
    }

    /**
     * 删除成功回调  更新界面
     */
    @Override
    public void deleteSuccessCallBack(String failId, String successId, String type, HashMap<String, ClassRoomDetail> packageClassIdMap, ArrayList<String> successList, ArrayList<String> failureList, String resultMessage) {
        // All result ids, lists and the message go to the base helper exactly as received.
        deleteDataUpdateUi(failId, successId, type, packageClassIdMap, successList, failureList, resultMessage);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> recoverMap, LinkedHashMap<String, ClassRoomDetail> deleteReviewMap) {
        //判断是否勾选文件(文件夹为空的时候不判断是否勾选文件)
        presenter.showTipArchiveRevert(mFolderId, recoverMap.size() > 0 && isHaveClassPackage(recoverMap), recoverMap, deleteReviewMap);
    }

    /**
     * 恢复成功回调  更新界面
     */
    @Override
    public void recoverDataSuccess(String failId, String successId, String type, HashMap<String, ClassRoomDetail> packageClassIdMap, ArrayList<String> successList, ArrayList<String> failureList, String resultMessage) {
        recoverDataUpdateUi(failId, successId, type, packageClassIdMap, successList, failureList, resultMessage);
    }

    /**
     * Marks this screen as a folder detail page for the base class; the top-level
     * RecycleListActivity does not override it.
     */
    @Override
    protected boolean isDetailPage() {
        return true;
    }
}
