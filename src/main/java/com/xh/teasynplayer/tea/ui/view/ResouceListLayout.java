/*
 * Shows a full-screen resource list as an overlay on the current activity's content view. show
 * inflates a fresh layout each time and attaches it. setDatas then fills the RecyclerView with
 * task details and passes the callback to the adapter. The cancel button or hide detaches the
 * overlay again. The callback field is shared by the layout and its adapter, and show calls hide,
 * which clears it, so setDatas or the setter must run after show.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.adapter.ResourceListAdatper;
import com.xh.teasynplayer_module.R;

import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ResouceListLayout implements View.OnClickListener {

    private RecyclerView rcTasks;
    private TextView tvTitle;
    private TextView tvCancel;

    private int type = -1;
    private ResourceListAdatper resourceListAdatper;
    private List<TaskDetail> taskDetails = new ArrayList<>();
    private IResourceListCallback iResouceListCallback;
    private LinearLayout llMain;

    /**
     * Inflates without a parent, so the view takes the layout params set in show rather than any
     * from the XML root.
     */
    public void init() {
        HLog.d("xhhyj", "ResouceListLayout init");
        // 获取LayoutInflater实例
        contentView = LayoutInflater.from(Utils.getContext()).inflate(R.layout.resouce_list_layout, null);
        initView();
    }


    private void initView() {
        if (contentView != null) {

            tvTitle = contentView.findViewById(R.id.tv_title);
            tvCancel = contentView.findViewById(R.id.tv_cancel);

            tvCancel.setOnClickListener(ResouceListLayout.this::onClick);

            if (type == 0) {
                tvTitle.setText("添加资源");
            } else {
                tvTitle.setText("添加资源");
            }

            rcTasks = contentView.findViewById(R.id.rc_tasks);

            llMain = contentView.findViewById(R.id.ll_main);
            // Giving the container a click listener makes it clickable, so taps on the overlay's
            // background are consumed here and only tracked in onClick instead of reaching views
            // underneath.
            llMain.setOnClickListener(ResouceListLayout.this::onClick);

        }
    }

    private View contentView;

    public void show(int type) {
        this.type = type;
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        HLog.d("xhhyj", "show: activity = " + activity);

        // hide detaches any view from an earlier show before a new one is inflated, so repeated
        // calls leave a single overlay; it also clears the callback.
        hide();
        init();
        // activity comes from AppManager and is used without a null check, so show needs a current
        // activity.
        ViewGroup rootView = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        ViewUtil.addView(rootView, contentView, ViewUtil.ViewLevel.MEDIUM);
    }

    public void hide() {
        iResouceListCallback = null;
        ViewUtil.removeFromParent(contentView);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            if (iResouceListCallback != null) {
                iResouceListCallback.cancel();
            }
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
    }

    public IResourceListCallback getiResourceListCallback() {
        return iResouceListCallback;
    }

    public void setiResourceListCallback(IResourceListCallback iResouceListCallback) {
        this.iResouceListCallback = iResouceListCallback;
    }

    public List<TaskDetail> getTaskDetails() {
        return taskDetails;
    }

    /**
     * rcTasks exists only after show, so call this afterwards. A null or empty list still replaces
     * the stored list and callback but sets no new adapter, so an earlier list stays on screen.
     */
    public void setDatas(List<MarkpointRes> markpointResList, List<TaskDetail> taskDetails, IResourceListCallback iResouceListCallback) {
        this.taskDetails = taskDetails;
        this.iResouceListCallback = iResouceListCallback;
        if (taskDetails != null && taskDetails.size() > 0) {
            rcTasks.setLayoutManager(new LinearLayoutManager(Utils.getContext()));
            resourceListAdatper = new ResourceListAdatper();
            resourceListAdatper.setMarkpointRes(markpointResList);
            resourceListAdatper.addData(taskDetails);
            resourceListAdatper.setiResourceListCallback(iResouceListCallback);
            rcTasks.setAdapter(resourceListAdatper);

            rcTasks.setNestedScrollingEnabled(false);

        }
    }

    /**
     * Only tells the callback to cancel; the overlay stays attached until hide is called.
     */
    public void removeView() {
        if (iResouceListCallback != null) {
            iResouceListCallback.cancel();
        }
    }

    public interface IResourceListCallback {
        void callback(TaskDetail taskDetail);

        void cancel();

        void hide();
    }
}
