/*
 * Shows the classes inside one course-package folder in the recycle bin, opened from
 * RecycleListActivity with the folder name and id. The id is read in getBundleData and scopes the
 * list paging request and the delete and restore prompts sent to InvalidClassPresenter. Presenter
 * callbacks pass their arguments as received to base-class helpers that update the shared list.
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
 * 回收站包裹详情
 */
public class RecyclePackageDetailActivity
        extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {

    /**
     * Set in getBundleData and shown by the header that getTitleCenterView builds.
     */
    private String title;
    private String mFolderId;//课程包文件夹ID

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(22);
        // Long folder names stay on one line and end in an ellipsis, with the package icon to the
        // left of the text.
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_package_title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        titleView.setTextColor(Utils.getColor(R.color.white));

        return titleView;
    }

    @Override
    protected void getBundleData(Intent data) {
        super.getBundleData(data);
        // The keys match those written by RecycleListActivity.onEnterPackageDetail. With no
        // "bundle" extra, bundle is null and the lookup below throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        title = bundle.getString("title");
        mFolderId = bundle.getString("folderId");
    }

    @Override
    public void onGetList(boolean has) {
        // The start is 0 when has is true; otherwise it is the last index. For example, 3 items
        // give 2, and an empty adapter gives 0 because of the max.
        int firstBottomPos = 0;
        if (!has) {
            firstBottomPos = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getRecyclePackageClassList(firstBottomPos, mFolderId);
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
        // Folder-scoped delete. The flag needs a non-empty selection that isHaveClassPackage
        // accepts, checked in that order so an empty map is never inspected.
        presenter.showTipRecycleDelete(mFolderId, deleteMap.size() > 0 && isHaveClassPackage(deleteMap), deleteMap, deleteReviewMap);
    }

    /**
     * 删除成功回调  更新界面
     */
    @Override
    public void deleteSuccessCallBack(String failId, String successId, String type, HashMap<String, ClassRoomDetail> packageClassIdMap, ArrayList<String> successList, ArrayList<String> failureList, String resultMessage) {
        deleteDataUpdateUi(failId, successId, type, packageClassIdMap, successList, failureList, resultMessage);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> recoverMap, LinkedHashMap<String, ClassRoomDetail> deleteReviewMap) {
        // Restore sends the folder id and both maps, with no package flag.
        presenter.showTipRecycleRevert(mFolderId, recoverMap, deleteReviewMap);
    }

    /**
     * 恢复成功回调  更新界面
     */
    @Override
    public void recoverDataSuccess(String failId, String successId, String type, HashMap<String, ClassRoomDetail> packageClassIdMap, ArrayList<String> successList, ArrayList<String> failureList, String resultMessage) {
        recoverDataUpdateUi(failId, successId, type, packageClassIdMap, successList, failureList, resultMessage);
    }

    /**
     * Tells the base class this is a folder detail page, as ArchivePackageDetailActivity does.
     */
    @Override
    protected boolean isDetailPage() {
        return true;
    }
}
