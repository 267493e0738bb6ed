/*
 * Presents a centred, fixed-size dialog listing the locally stored PPT courseware read through
 * ResourceInfoDaoHelper, topped by two header rows: one opens a web page for downloading
 * resources, the other starts a recording without a file. Each listed file can be previewed in
 * TeaPreviewPptDisplayActivity or handed to the recording helper. Recording first checks that a
 * separate recording app is installed and then dismisses the dialog. When a message reports a
 * finished download, the list is reloaded from the database and the empty hint is updated.
 */
package com.xh.desktop.ui.impl.resourcelayout;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.desktophelper.EnterPptDataHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.desktop.ui.impl.resourcelayout.adapter.ResourcePptFileAdapter;
import com.xh.microclass.RecordManager;
import com.xh.ppt.ui.impl.tea.TeaPreviewPptDisplayActivity;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.yktwebview.ui.impl.WebViewActivity;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;
import frame.utils.UuidUtil;

import java.util.List;

public class ClassResourcePptDialog extends BaseDialogFragment {
    private ImageView mCloseIv;
    private RecyclerView mPptRv;
    private TextView emptyTv;
    private ResourcePptFileAdapter mResourceDownLoadAdapter;
    private static final String COURSEWARE_TYPE_NONE = "NONE";
    private static final String COURSEWARE_TYPE_IMAGE = "PPT";
    public static final String CWP_MAKER_PACKAGE = "com.xuehai.cwpmaker";
    public static final String CWP_MAKER_CLASS = "com.xuehai.cwpmaker.MainActivity";

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_resource_ppt_layout;
    }

    @Override
    protected void initView() {
        //初始化数据
        findView();
        // initData runs after findView because it attaches the adapter to mPptRv and toggles
        // emptyTv.
        initData();
        //初始化监听
        initListener();
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * Back presses and outside touches cannot cancel the dialog, which leaves the close icon and
     * the recording paths as the ways shown here to dismiss it.
     */
    @Override
    protected boolean getOnCancelEnable() {
        return false;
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
    protected void netWorkChange(boolean isNetWorkAvailable, int netType) {

    }


    @Override
    protected int getDialogWidth() {
        return (int) Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return (int) Utils.getDimension(R.dimen.dp_600);
    }

    /**
     * The PPT list is read from the database here and again in onMsgEvent, and both places set the
     * empty hint from the same null-or-empty test.
     */
    private void initData() {
        List<ResourceInfo> cwzhList = ResourceInfoDaoHelper.getInstance().getPPtResource();
        HeadPPtLayout headPPtLayout = new HeadPPtLayout(Utils.getContext());
        headPPtLayout.setDownloadView();
        headPPtLayout.setOnLayoutClickListener(() -> {
            toDownloadResource();
        });
        HeadPPtLayout recordHeadPPtLayout = new HeadPPtLayout(Utils.getContext());
        recordHeadPPtLayout.setDirectedRecordView();
        recordHeadPPtLayout.setOnLayoutClickListener(() -> {
            // Starts recording with an empty path, the same entry that sendPPTTask uses with a
            // downloaded file's path.
            enterImmediate(getActivity(),"","交互课件");
        });
        mResourceDownLoadAdapter = new ResourcePptFileAdapter();
        mResourceDownLoadAdapter.setRecord(true);
        // Headers keep their insertion order, so the download row sits above the record row and
        // both come before the file items.
        mResourceDownLoadAdapter.addHeaderView(headPPtLayout);
        mResourceDownLoadAdapter.addHeaderView(recordHeadPPtLayout);
        mResourceDownLoadAdapter.setSendPPTTaskListener(new ResourcePptFileAdapter.ISendPptTaskListener() {
            @Override
            public void sendPPTTask(ResourceInfo resourceInfo) {
                enterImmediate(getActivity(),resourceInfo.getDownloadFilePath(),"交互课件");
            }

            @Override
            public void previewPPt(ResourceInfo resourceInfo) {
                String downloadFilePath = resourceInfo.getDownloadFilePath();
                // The preview URL is the download path with its last extension removed, followed
                // by the local path; for example "res/a.pptx" with local path "_v" gives
                // "res/a_v".
                String substring = downloadFilePath.substring(0, downloadFilePath.lastIndexOf("."));
                String face=resourceInfo.getLocalPath();
                final String url = substring+face;
                Log.d("url地址","url: "+url);
                Bundle bundle =  EnterPptDataHelper.getInstance().makeBundleData(  url,
                        true, "",
                        0, "",resourceInfo.getSourceId(),resourceInfo.getConvertStatus());
                TeaPreviewPptDisplayActivity.launcher(getContext(), TeaPreviewPptDisplayActivity.class ,bundle);
            }
        });
        mResourceDownLoadAdapter.setNewData(cwzhList);
        mPptRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerViewDivider divider = new RecyclerViewDivider.Builder(Utils.getContext())
                .setOrientation(1)
                .setStyle(3)
                .setColorRes(R.color.color_E4E4E4)
                .setSize(1.5f)
                .build();
        mPptRv.addItemDecoration(divider);
        mPptRv.setAdapter(mResourceDownLoadAdapter);
        if (cwzhList == null || cwzhList.size() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    private void initListener() {

    }

    private void findView() {
        mCloseIv = (ImageView) generateFindViewById(R.id.iv_close);
        mPptRv = (RecyclerView) generateFindViewById(R.id.ppt_rv);
        emptyTv = (TextView) generateFindViewById(R.id.tv_pic_empty);
        mCloseIv.setOnClickListener(v -> {
            // dismissAllowingStateLoss does not throw if the fragment's state has already been
            // saved.
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void toDownloadResource() {
        // Returns without opening the page when QuickClickCheckHelper flags a repeated tap or
        // NetWorkCheckHelper reports no network.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;
        }
        XHActivityUtil.startActivity(this, WebViewActivity.class);
    }

    @Override
    public void onMsgEvent(String msgAction, Object msgValue) {
        super.onMsgEvent(msgAction, msgValue);
        if (msgAction.equals("notifi_doanload_resource_success")) {
            ZhLog.log("接收到下载资源成功，开始下载资源");
            List<ResourceInfo> cwzhList = ResourceInfoDaoHelper.getInstance().getPPtResource();
            // The adapter is null until initData runs, so a download message that arrives earlier
            // gets only the base handling.
            if (mResourceDownLoadAdapter != null) {
                mResourceDownLoadAdapter.setNewData(cwzhList);
                if (cwzhList == null || cwzhList.size() == 0) {
                    emptyTv.setVisibility(View.VISIBLE);
                } else {
                    emptyTv.setVisibility(View.GONE);

                }
            }
        }
    }

    private void enterImmediate(Activity activity, String puid, String sourceName){
        // Recording depends on the external app with package CWP_MAKER_PACKAGE; without it, a
        // toast asks the user to install it, and the dialog stays open.
        boolean isAppInstallede = AppUtil.isAppInstalled(activity, CWP_MAKER_PACKAGE);
        if (!isAppInstallede) {
            UnifiedToast.showMsg("请先安装录课宝");
            return;
        }else{
            // A new id from UuidUtil.genUUID is generated for every launch and passed as the task
            // id.
            String taskId = UuidUtil.genUUID();
            // The last argument is 0 for an empty puid, as from the record header, and 8 for a
            // file path, as from sendPPTTask.
            RecordManager.getInstance().getRecordAssist().enterImmediate(activity,
                    puid,
                    false,
                    sourceName,
                    taskId,
                    ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition(),
                    "",
                    1,
                    0L,
                    0,
                    TextUtils.isEmpty(puid)?0:8
            );
            // The dialog is dismissed only after the recording call returns.
            dismissAllowingStateLoss();
        }
    }
}
