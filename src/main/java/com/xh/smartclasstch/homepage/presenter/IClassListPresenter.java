/*
 * Presenter contract for the class list screen: it holds the list loading and filter settings,
 * starts the bulk delete, copy and archive operations, and receives their results. ClassListModel
 * calls back callBackDeleteSuccess, callBackArchiveSuccess, copySuccessCallBack and
 * callBackHasError, the last of these for both non-200 codes and transport failures.
 */
package com.xh.smartclasstch.homepage.presenter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

public interface IClassListPresenter extends IBasePresenter {

    public void getList(boolean isRefresh, boolean loadMore);

    /**
     * 设置时间维度
     */
    public void setRangeDate(RangeDateBean rangeDateBean);

    public void setRequestType(ClassListFragment.FragmentType fragmentTYpe, String requestTypeName);

    public void setClassTypeLimit(FilterItem classTypeBean);

    public void setFilterLimit(FilterItem filterBean);

    public void setPackageFilter(FilterItem filterBean);

    public boolean isPreSet();

    public boolean isSameLimit();

    public void setLocalDate(LocalDate localDate);

    /**
     * 文件夹的id，课堂集合
     * 删除课堂
     */
    public void deleteClassRoom(String folderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds);

    /**
     * 后台回调成功
     *
     */
    public void callBackDeleteSuccess(String folderId, String folderIds, String classIds, HashMap<String, ClassRoomDetail> map, ArrayList<String> successFolderIds, ArrayList<String> successClassRoomIds, String msg);

    /**
     * 网络异常的回调
     */
    public void callBackHasError(int errorCode, String errorMsg);


    public void checkAndGoCreatePage();

    public void doHandleRollingBottom(RecyclerView recyclerView, SwipeRefreshLayout view);

    /**
     * Takes the classroom map before the folder map, the same order as IClassListModel.copy but
     * the opposite of deleteClassRoom and archiveClass.
     */
    public void copy(String folderId, HashMap<String, ClassRoomDetail> classIds, HashMap<String, ClassRoomDetail> folderIds);

    /**
     * 文件夹id
     * 课堂id集合
     */
    public void copySuccessCallBack(String folderIds, String classIds, HashMap<String, ClassRoomDetail> idMap);

    public void archiveClass(String folderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds);

    /**
     * ClassListModel calls this after a 200 archive response with the target folder id, the joined
     * folder and classroom id strings that were sent, the selected classroom map, the server's two
     * id lists (either may be null) and the message.
     */
    public void callBackArchiveSuccess(String folderId, String folderIds, String classIds, HashMap<String, ClassRoomDetail> map, ArrayList<String> successFolderIds, ArrayList<String> successClassRoomIds, String msg);
}
