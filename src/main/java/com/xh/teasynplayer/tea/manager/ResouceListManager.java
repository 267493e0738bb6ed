/*
 * Opens and closes one shared ResouceListLayout that lists the task details of the prepared
 * classroom desktop, either as resource tasks or as difficult tasks depending on the type.
 * showResouceList creates the layout on its first use, loads the list matching the type from
 * TaskDetailDaoHelper, shows the layout with the callback and the given mark-point resources, and
 * adds a back interpolator to the current activity. That interpolator removes the layout's view;
 * removeView hides the layout and takes the interpolator off the current activity again.
 */
package com.xh.teasynplayer.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.ResouceListLayout;

import java.util.List;

public class ResouceListManager {
    /**
     * Values for the type argument of showResouceList.
     */
    public static final int TYPE_RESOUCE=0;
    public static final int TYPE_DIFFICULT=1;

    private static ResouceListManager instance;

    public static ResouceListManager getInstance() {
        if (null == instance) {
            synchronized (ResouceListManager.class) {
                if (null == instance) {
                    instance = new ResouceListManager();
                }
            }
        }
        return instance;
    }

    private ResouceListLayout resouceListLayout;

    private int type=TYPE_RESOUCE;

    /**
     * Added to the current activity's back interpolators while the list is open; it removes the
     * layout's view and returns true.
     */
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            if (resouceListLayout != null) {
                resouceListLayout.removeView();
            }
            return true;
        }
    };

    /**
     * 打开资源列表
     */
    public void showResouceList(ResouceListLayout.IResourceListCallback
                                        iResourceListCallback,int type,
                                List<MarkpointRes> markpointResList) {
        HLog.d("xhhyj","打开资源列表");
        if (resouceListLayout == null) {
            resouceListLayout = new ResouceListLayout();
        }
        // Stored before getTaskDetails, which reads this field to choose the query.
        this.type=type;
        List<TaskDetail> taskDetailList=getTaskDetails();

        // The same layout object is reused on each call; only the type, callback and data change.
        resouceListLayout.show(type);
        resouceListLayout.setiResourceListCallback(iResourceListCallback);
        resouceListLayout.setDatas(markpointResList,taskDetailList,iResourceListCallback);

        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if (currentActivity != null) {
            currentActivity.addBackInterpolator(mBackInterpolator);
        }
    }

    public void removeView() {
        if (resouceListLayout != null) {
            resouceListLayout.hide();
        }
        // The interpolator is removed from whatever activity is current at this moment.
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if (currentActivity != null) {
            currentActivity.removeBackInterpolator(mBackInterpolator);
        }
    }

    private List<TaskDetail> getTaskDetails(){
        List<TaskDetail> taskDetailList=null;
        // Any type other than TYPE_RESOUCE, not only TYPE_DIFFICULT, queries the difficult task
        // list.
        if(type==TYPE_RESOUCE){
            taskDetailList= TaskDetailDaoHelper.getInstance().queryResouceTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        }else {
            taskDetailList= TaskDetailDaoHelper.getInstance().queryDifficultTaskList(ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId());
        }
        return taskDetailList;
    }
}
