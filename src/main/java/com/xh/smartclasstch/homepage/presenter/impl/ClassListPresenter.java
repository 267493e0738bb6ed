/*
 * Drives the teacher's classroom list. It turns the current filters, sort order, package id and
 * calendar selection into a paged list request, then hands results, errors and course quota info
 * back to the view. The setters only store state, and nothing is fetched until getList runs, so
 * callers set filters first and then request. Paging is tracked by last and isLoadMore, and each
 * new request detaches the previous task's callback. Delete, copy and archive go to
 * ClassListModel. Its success callbacks broadcast a notification and then update the view; for
 * delete and archive the notification holds only the ids that did not fail.
 */
package com.xh.smartclasstch.homepage.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.control.ControlManager;
import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.business_module.control.listener.IResultObserver;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.homepage.CalendarLimitConfig;
import com.xh.smartclasstch.homepage.model.impl.ClassListModel;
import com.xh.smartclasstch.homepage.presenter.IClassListPresenter;
import com.xh.smartclasstch.homepage.task.GetClassListTask;
import com.xh.smartclasstch.homepage.ui.IClassListView;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

/**
 * @描述 教师端课堂列表presenter实现
 */
public class ClassListPresenter extends XhBasePresenter<IClassListView> implements IClassListPresenter {
    /**
     * Page size for day and full-list requests. Week-calendar requests override it with 1000 so a
     * whole week arrives in one page.
     */
    private static final int PAGE_SIZE = 20;
    //按天记录的隐藏课堂
    public static final HashMap<Long,ArrayList<ClassRoomDetail>> dayAllHideClass = new HashMap<>();
    //当前所在view
    private final IClassListView classListView;
    //当前view使用的model
    private final ClassListModel classListModel;
    //日历范围
    private RangeDateBean rangeDateBean;
    //日历选择中的某一天
    private LocalDate localDate;
    //是否最后一页
    private boolean last;

    private final int dayMaxNum= 8;

    /**
     * Task of the latest request, kept so its callback can be cleared when a newer request starts.
     */
    private GetClassListTask getClassListTask;
    /**
     * Supplies the sort order sent as packageOrder. getList reads its type without a null check,
     * so it must stay non-null.
     */
    private FilterItem packageFilterItem;
    //筛选
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * JSON form of filterItems, rebuilt on every getList; it is the empty string when no name
     * filter is set.
     */
    private String filters = "";

    /**
     * DAY marks the request as a calendar request; any other value, including null, requests the
     * full list.
     */
    private ClassListFragment.FragmentType requestListType;
    //当前课程类型
    private int defaultClassTypePosition =0;
    //Class Type FilterItem
    private FilterItem mClassTypeFilterItem = FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().get(0);
    //名称筛选
    private FilterItem mClassNameFilter;

    /**
     * True while a load-more request is pending, so scroll events do not start duplicates. Both
     * task callbacks reset it.
     */
    private boolean isLoadMore = false;

    protected String packageId;

    /**
     * Stops checkAndGoCreatePage from starting a second quota check while one is in flight.
     */
    private boolean isCheckCourse = false;

    /**
     * The default sort is read from the stored position. It falls back to 2 for the three listed
     * app variants and to 1 otherwise, and it is then used as an index into the package filter
     * list. The name filter defaults to the first filter item when that list is not empty.
     */
    public ClassListPresenter(IClassListView classListView) {
        this.classListView = classListView;
        classListModel = new ClassListModel(this);
        Integer defaultOrder;
        //课程列表展示时间排序
        if(RoleJudgmentHelper.getInstance().isBaiFenYunApp()||RoleJudgmentHelper.getInstance().isLianYunKeApp()||RoleJudgmentHelper.getInstance().isCourseMakerCenter()){
            defaultOrder=XHSPUtil.get("tea_package_order_position", Integer.valueOf(2));
        }else {
            defaultOrder=XHSPUtil.get("tea_package_order_position", Integer.valueOf(1));
        }
        packageFilterItem =  FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems().get(defaultOrder);
        ArrayList<FilterItem> filterItems=FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        if(!Utils.isListEmpty(filterItems)){
            mClassNameFilter =filterItems.get(0);
        }
    }

    /**
     * 处理滑动到底部加载更多
     * @param rv refreshview
     * @param refreshLayout swipe refreshview
     */
    @Override
    public void doHandleRollingBottom(RecyclerView rv, SwipeRefreshLayout refreshLayout) {
        // Loads more only when the list is scrolled to its bottom, the last page has not been
        // reached and no load is running. In week-calendar mode it broadcasts a request for the
        // next week instead of paging.
        boolean slideToBottom = RecycleViewCheckUnits.isSlideToBottom(rv);
        if (canLoadMore() && slideToBottom) {
            if (!isLoadMore) {
                if(rangeDateBean!=null&& TeaHomePageActivity.isWeekCalendar()) {
                    HLog.e("123","doHandleRollingBottom");
                    ContextMessage.sendMsg("calendar_next_week","");
                }else {
                    getList(false,false);
                }
            }
        }
    }

    /**
     * Uses the same paging guards as the scroll handler but has no bottom check and no week
     * handling, so it always pages through getList.
     */
    public void tryGetMoreData() {
        if (canLoadMore()) {
            if (!isLoadMore) {
                getList(false,false);
            }
        }
    }
    /**
     * 请求课堂列表数据
     */
    @Override
    public void getList(boolean notRefresh,boolean isRefresh) {
        // notRefresh true restarts the list at offset 0; false loads more from the view's current
        // offset. Course quota info is fetched only when both flags are true.
        ZhLog.logNoToSave("获取课堂列表");
        if(notRefresh&&isRefresh){
            getCourseInfo();
        }
        int offset=0;
        // When mView is null the offset stays 0 and isLoadMore is not set, even for a load-more
        // call.
        if(!notRefresh&&mView!=null){
            isLoadMore=true;
            offset=mView.getClassListOffset();
        }
        filterItems.clear();
        if(mClassNameFilter!=null){
            filterItems.add(mClassNameFilter);
            filters=GsonUtil.toJsonStr(filterItems);
        }else{
            filters="";
        }
        int classTypeFilterCode = mClassTypeFilterItem==null?0:mClassTypeFilterItem.getType();
        long startTime = 0;
        long endTime = 0;
        int pageSize = PAGE_SIZE;
        boolean weekCalendar = TeaHomePageActivity.isWeekCalendar();
        // Week mode spans from midnight of the range's first day to midnight of the day after its
        // last day, so a range ending on the 7th sends midnight of the 8th. Otherwise a selected
        // day spans from its own midnight to the next. With neither, both times stay 0.
        if(weekCalendar&&rangeDateBean!=null){
            startTime = rangeDateBean.getStartDate().toDate().getTime();
            endTime = rangeDateBean.getEndDate().plusDays(1).toDate().getTime();
            dayAllHideClass.clear();
            pageSize = 1000;
        }else if(localDate!=null) {
            startTime = localDate.toDate().getTime();
            endTime = localDate.plusDays(1).toDate().getTime();
        }
        // Detaching the old callback keeps a slower, earlier response from overwriting the result
        // of this newer request.
        if (getClassListTask!=null){
            getClassListTask.clearTaskCallBack();
        }
        getClassListTask = new GetClassListTask();
        int packageOrder=packageFilterItem.getType();
        ClassListRequestBean requestNetData=new ClassListRequestBean(offset, pageSize, classTypeFilterCode, endTime, startTime, packageOrder, packageId, filters);
        if(requestListType== ClassListFragment.FragmentType.DAY){
            requestNetData.setRequestTypeCalendar();
        }else {
            requestNetData.setRequestTypeAll();
        }
        /**请求任务回调*/
        getClassListTask.getClassList(requestNetData,new GetClassListTask.OnTaskCallBackListener() {
            @Override
            public void callBackClassRoomList(boolean isRefresh, ClassRoomListResponseBean.ClassListResponseBean data) {
                // Reset before the view check, so paging is not left blocked when the view has
                // gone away.
                isLoadMore = false;
                if (mViewIsNull()) {
                    return;
                }
                if(data!=null){
                    last = data.isLast();
                    ArrayList<ClassRoomDetail> page = data.getPage();
                    int classroomConsumeStatus = data.getClassroomConsumeStatus();
                    page = page==null?new ArrayList<>():page;
                    // In week mode the server's last flag is overridden, and paging ends only on
                    // an empty page. A non-empty page gets an extra item of type 5 appended after
                    // the real entries.
                    if(rangeDateBean!=null&& weekCalendar){
                        last=page.size()==0;
                        if(page.size()>0){
                            ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                            classRoomDetail.setItemType(5);
                            page.add(classRoomDetail);
                        }
                    }
                    classListView.updateClassRoomListToAdapter(isRefresh, page,defaultClassTypePosition==2,classroomConsumeStatus);
                }else {
                    // A null body is treated as the final, empty page, with -1 as the consume
                    // status.
                    last=true;
                    classListView.updateClassRoomListToAdapter(isRefresh, new ArrayList<>(),defaultClassTypePosition==2,-1);
                }
            }

            @Override
            public void callBackHasError(boolean isRefresh, int errorCode, String error) {
                isLoadMore = false;
                if (mViewIsNull()) {
                    return;
                }
                // Only refresh failures show a toast; load-more failures are reported to the view
                // without one.
                if(isRefresh){
                    ToastUtils.showShort(error);
                }
                classListView.callBackListError(isRefresh);
            }
        });
    }

    /**
     * 获取课时包消耗信息并刷新UI
     */
    public void getCourseInfo() {
        // Only the LianYunKe variant fetches course info; elsewhere this does nothing. Failures
        // are only logged.
        if(RoleJudgmentHelper.getInstance().isLianYunKeApp()){
            ControlManager.getInstance().getCourseInfo(new IResultObserver() {
                @Override
                public void onSuccess(Object o) {
                    if(o==null){
                        return;
                    }
                    if(o instanceof CourseInfoDataBean){
                        if (mViewIsNull()) {
                            return;
                        }
                        classListView.callBackCourseInfo((CourseInfoDataBean)o,defaultClassTypePosition==2);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    HLog.i("getCourseInfo",i+","+s);
                }
            });
        }
    }

    /**
     * 请求失败回调
     * @param code 错误码
     * @param msg 错误信息
     */
    @Override
    public void callBackHasError(int code,String msg) {
        // Hides the view's progress indicator before passing the error to the view.
        classListView.hideProgress();
        classListView.callBackHasError(code,msg);
    }

    /**
     *是否能继续下拉
     * @return
     */
    private boolean canLoadMore() {
        return !last;
    }


    /***
     * 判断当前view对象是否为null
     * */
    public boolean mViewIsNull() {
        return mView == null;
    }

    /**
     * 检测是否可跳转创建课堂界面
     */
    @Override
    public void checkAndGoCreatePage() {
        // LianYunKe builds need classroom quota left before the create page opens. Other builds
        // open it at once with null course info.
        if(RoleJudgmentHelper.getInstance().isLianYunKeApp()){
            if(isCheckCourse){
                Log.d("checkAndGoCreatePage","checkAndGoCreatePage: 正在检测是否能创建课堂");
                return;
            }
            isCheckCourse = true;
            CommonDialogHelper.getInstance().showProgress(true);
            ControlManager.getInstance().getCourseInfo(new IResultObserver() {
                @Override
                public void onSuccess(Object o) {
                    // Both outcomes hide the dialog and clear isCheckCourse, so the next tap can
                    // check again.
                    CommonDialogHelper.getInstance().hideProgress();
                    isCheckCourse = false;
                    if(o==null){
                        return;
                    }
                    if(o instanceof CourseInfoDataBean){
                        CourseInfoDataBean courseInfoDataBean = (CourseInfoDataBean) o;
                        // A remaining count of zero or less blocks creation with a toast.
                        if(courseInfoDataBean.getClassroomRemain()<=0){
                            ToastUtils.showLong("可创建课堂数为0，请联系云帆老师");
                            return;
                        }
                        launchCreateCourse(courseInfoDataBean);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    CommonDialogHelper.getInstance().hideProgress();
                    isCheckCourse = false;
                    ToastUtils.showLong(s);
                }
            });
        }else{
            launchCreateCourse(null);
        }
    }

    private void launchCreateCourse(CourseInfoDataBean courseInfoDataBean){
        // Dropped without notice if the view detached while the quota check ran.
        if(mViewIsNull()){
            return;
        }
        classListView.launchCreatePage(courseInfoDataBean);
    }


    @Override
    public void deleteClassRoom(final String packageId,final HashMap<String, ClassRoomDetail> classRoomMap,final HashMap<String, ClassRoomDetail> folderMap) {
        // Shows progress, then lets the model delete. The success outcome arrives in
        // callBackDeleteSuccess.
        classListView.showProgress();
        classListModel.deleteClassRoom(packageId,classRoomMap,folderMap);
    }

    @Override
    public void callBackDeleteSuccess(
            String packageId,
            String folderIds,
            String classIds,
            HashMap<String, ClassRoomDetail> classRoomMap,
            ArrayList<String> failedClassIds,
            ArrayList<String> failedFolderIds,
            String failedDeleteTip) {
        if(mViewIsNull()){
            return;
        }
        // Only ids that succeeded are broadcast, so listeners drop just those entries. The map is
        // copied first so that removing failed ids does not change the caller's map.
        String successClassIds=getSuccessId(classIds,failedClassIds);
        String successFolderIds=getSuccessId(folderIds,failedFolderIds);
        HashMap<String, ClassRoomDetail> moveClassRoomMap = new HashMap<>(classRoomMap);
        removeFailedMap(moveClassRoomMap,failedClassIds);
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassIds,packageId,"",moveClassRoomMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("delete_classroom_success",movePackageNotifyBean);
        classListView.hideProgress();
        classListView.callBackDeleteSuccess(packageId,failedClassIds,failedFolderIds,failedDeleteTip);
    }



    /**
     * Removes each failed class id from the given map; an empty failure list leaves the map
     * untouched.
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> moveClassRoomMap, ArrayList<String> failedClassIds) {
        if(!Utils.isListEmpty(failedClassIds)){
            for (String failedClassId : failedClassIds) {
                moveClassRoomMap.remove(failedClassId);
            }
        }
    }

    /**
     * Returns the comma-separated ids minus the failed ones: "a,b,c" with failures [b] gives
     * "a,c". With no failures the input is returned unchanged, and if every id failed the result
     * is empty. The trailing comma is trimmed at the end.
     */
    private String getSuccessId(String moveClassIds, ArrayList<String> moveFailedClassIds) {
        if(Utils.isListEmpty(moveFailedClassIds)){
            return moveClassIds;
        }
        if(TextUtils.isEmpty(moveClassIds)){
            return "";
        }
        String[] moveClassId;
        if(moveClassIds.contains(",")){
            moveClassId = moveClassIds.split(",");
        }else{
            moveClassId = new String[]{moveClassIds};
        }

        StringBuilder res=new StringBuilder();
        for (String curMoveClassId : moveClassId) {
            if(!moveFailedClassIds.contains(curMoveClassId)){
                res.append(curMoveClassId).append(",");
            }
        }
        String curSuccessIds = res.toString();
        if(!TextUtils.isEmpty(curSuccessIds)){
            curSuccessIds = curSuccessIds.substring(0, curSuccessIds.length() - 1);
        }
        return curSuccessIds;
    }


    @Override
    public void copy(String packageId,final HashMap<String, ClassRoomDetail> classRoomMap, final HashMap<String, ClassRoomDetail> folderMap) {
        classListView.showProgress();
        classListModel.copy(packageId,classRoomMap,folderMap);
    }

    @Override
    public void copySuccessCallBack(String packageId,String string,HashMap<String, ClassRoomDetail> classRoomMap) {
        if(mViewIsNull()){
            return;
        }
        // Copy results are broadcast as given, with no failure filtering.
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(string,packageId,"",classRoomMap);
        ContextMessage.sendMsg("copy_classroom_success",movePackageNotifyBean);
        classListView.hideProgress();
        classListView.copySuccessCallBack(packageId);
    }

    @Override
    public void archiveClass(String packageId,final HashMap<String, ClassRoomDetail> classRoomMap,final HashMap<String, ClassRoomDetail> folderMap) {
        classListView.showProgress();
        classListModel.archiveClass(packageId,classRoomMap,folderMap);
    }

    @Override
    public void callBackArchiveSuccess(
            String packageId,
            String folderIds,
            String classIds,
            HashMap<String, ClassRoomDetail> classRoomMap,
            ArrayList<String> failedClassIds,
            ArrayList<String> failedFolderIds,
            String failedDeleteTip) {
        if(mViewIsNull()){
            return;
        }
        // Filters the same way as delete: only successful ids are broadcast, built from a copy of
        // the map.
        String successClassIds=getSuccessId(classIds,failedClassIds);
        String successFolderIds=getSuccessId(folderIds,failedFolderIds);
        HashMap<String, ClassRoomDetail> moveClassRoomMap = new HashMap<>(classRoomMap);
        removeFailedMap(moveClassRoomMap,failedClassIds);
        MovePackageNotifyBean movePackageNotifyBean = new MovePackageNotifyBean(successClassIds,packageId,"",moveClassRoomMap);
        movePackageNotifyBean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("archive_classroom_success",movePackageNotifyBean);
        classListView.hideProgress();
        classListView.callBackArchiveSuccess(packageId,failedClassIds,failedFolderIds,failedDeleteTip);
    }

    @Override
    public void setClassTypeLimit(FilterItem defaultTypeLimit) {
        mClassTypeFilterItem = defaultTypeLimit;
        // indexOf gives -1 when the item is not in the class type list.
        defaultClassTypePosition= FilterItemsAbilitiesHelper.getInstance().getClassTypeFilterItems().indexOf(mClassTypeFilterItem);
    }

    @Override
    public void setFilterLimit(FilterItem mFilterItem) {
        // Takes effect on the next getList, which rebuilds the JSON filters.
        mClassNameFilter=mFilterItem;
    }

    @Override
    public void setPackageFilter(FilterItem filterItem) {
        packageFilterItem=filterItem;
    }

    @Override
    public void setRangeDate(RangeDateBean mRangeDateBean) {
        // A non-null range combined with week-calendar mode switches getList to the whole-range
        // query.
        rangeDateBean=mRangeDateBean;
    }

    @Override
    public void setLocalDate(LocalDate localDate) {
        this.localDate=localDate;
    }

    public LocalDate getLocalDate(){
        return localDate;
    }

    @Override
    public void setRequestType(ClassListFragment.FragmentType fragmentType, String packGetId) {
        requestListType=fragmentType;
        // packageId is sent with every later list request.
        packageId=packGetId;
    }

    @Override
    public boolean isPreSet() {
        return defaultClassTypePosition==2;
    }

    @Override
    public boolean isSameLimit() {
        // Syncs the filters with CalendarLimitConfig. A differing name or type filter is adopted
        // and makes the result false. If the config has no name filter, the current one is kept,
        // so a missing config name filter plus the same type code returns true.
        CalendarLimitConfig calendarLimitConfig = CalendarLimitConfig.getInstance();
        boolean isSameLimit=true;
        FilterItem defaultNameLimit = calendarLimitConfig.getClassNameFilterItem();
        if(defaultNameLimit!=null&& mClassNameFilter !=null){
            if(defaultNameLimit.getCode()!= mClassNameFilter.getCode()){
                isSameLimit=false;
                setFilterLimit(defaultNameLimit);
            }
        }else{
            if(defaultNameLimit!=null) {
                isSameLimit=false;
                setFilterLimit(defaultNameLimit);
            }
        }
        FilterItem defaultTypeLimit = calendarLimitConfig.getClassTypeFilterItem();
        if(defaultTypeLimit.getCode()!= mClassTypeFilterItem.getCode()){
            setClassTypeLimit(defaultTypeLimit);
            isSameLimit=false;
        }
        return isSameLimit;
    }

}
