/*
 * Defines the contract between the screen that lists recycle-bin and archive classrooms and the
 * presenter that loads and changes them. The view receives page results, list failures, and the
 * outcomes of restore, delete and empty-bin requests. The presenter exposes paged list loading,
 * confirmation prompts, the restore and delete actions those prompts lead to, emptying the recycle
 * bin, and pruning of stale selections. Selected folders and selected classrooms travel as two
 * separate maps keyed by id.
 */
package com.xh.smartclasstch.invalid;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the view contract and the presenter contract of one screen as nested interfaces.
 */
public interface InvalidClassConstant {
    /**
     * Callbacks the presenter makes on the screen; the recycle-bin mode and the archive mode share
     * them, so one view type can serve either list.
     */
    interface IRecycleBinView extends IBaseView {
        /**
         * Called after a delete request returns code 200. It receives the folder the selection
         * came from, the comma-joined folder and classroom id strings that were sent, the selected
         * classroom map, the id lists taken from the response (which may be null), and the server
         * message.
         */
        void deleteSuccessCallBack(String fromFolderId, String folderIds, String classroomIds
                , HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> folderIdList
                , ArrayList<String> classIdList, String msg);

        /**
         * Restore counterpart of deleteSuccessCallBack, called with the same kinds of arguments
         * after a restore request returns code 200.
         */
        void recoverDataSuccess(String fromFolderId, String folderIds, String classroomIds
                , HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> folderIdList
                , ArrayList<String> classIdList, String msg);

        /**
         * @param list        回收站／归档列表
         * @param isFirstPage 是否是第一页
         */
        void onGetListCallBack(ArrayList<ClassRoomDetail> list, boolean isFirstPage);

        /**
         * Called when a page request fails, returns a non-200 code, or returns no data.
         * isFirstPage is true only for offset 0, so the view can tell a failed refresh from a
         * failed load of a later page.
         */
        void onGetListFailed(boolean isFirstPage);

        /**
         * Empty by default, so only views that offer emptying the recycle bin need to override it.
         */
        default void cleanRecycleSuccess() {

        }
    }

    /**
     * Actions the screen triggers. List methods take a paging offset, and each showTip method asks
     * for confirmation before the matching recover or delete method runs.
     */
    interface IRecycleBinPresenter extends IBasePresenter {
        /**
         * 获取回收站列表
         *
         * @param offset
         */
        void getRecycleList(int offset);

        /**
         * 获取归档列表
         *
         * @param offset
         */
        void getArchiveList(int offset);

        /**
         * 获取回收站文件夹下的列表
         *
         * @param offset
         */
        void getRecyclePackageClassList(int offset, String folderId);

        /**
         * 获取归档文件夹下的列表
         *
         * @param offset
         */
        void getArchivePackageClassList(int offset, String folderId);

        /**
         * 归档--删除提示
         *
         * @param folderId
         * @param isPackage
         * @param checkPackageMap
         * @param checkClassMap
         */
        void showTipArchiveDelete(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 归档--恢复提示
         *
         * @param folderId
         * @param isPackage
         * @param checkPackageMap
         * @param checkClassMap
         */
        void showTipArchiveRevert(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 回收站--恢复提示
         */
        void showTipRecycleRevert(String folderId, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 回收站--彻底删除提示
         *
         * @param folderId
         * @param isPackage
         * @param checkPackageMap
         * @param checkClassMap
         */
        void showTipRecycleDelete(String folderId, boolean isPackage, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);


        /**
         * 回收站--恢复数据点击
         *
         * @param folderId
         * @param checkPackageMap
         * @param checkClassMap
         */
        void recycleRecover(String folderId, HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 归档--恢复数据点击
         *
         * @param folderId
         * @param checkPackageMap
         * @param checkClassMap
         */
        void archiveRecover(String folderId, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 回收站--彻底删除点击
         *
         * @param folderId
         * @param checkPackageMap
         * @param checkClassMap
         */
        void recycleDelete(String folderId, HashMap<String, ClassRoomDetail> checkPackageMap, HashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 归档--删除点击
         *
         * @param folderId
         * @param checkPackageMap
         * @param checkClassMap
         */
        void archiveDelete(String folderId, LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

        /**
         * 移除列表中已不存在的选中文件夹和课堂
         *
         * @param packageMap
         * @param classMap
         * @param dataList
         */
        void checkData(HashMap<String, ClassRoomDetail> packageMap, HashMap<String, ClassRoomDetail> classMap, List<ClassRoomDetail> dataList);

        /**
         * Empties the whole recycle bin rather than a selection, so it takes no ids.
         */
        void requestCleanRecycle();
    }
}
