package com.xh.smartclasstch.homepage.ui;

import com.xh.business_module.control.bean.CourseInfoDataBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * View contract for the paged classroom list. Presenters report list, lesson preparation, delete,
 * archive and copy results through it.
 */
public interface IClassListView extends IBaseView {
    /**
     * 返回的课堂列表，用于回刷更新ui界面
     *
     * @param refresh 是否刷新
     * @param classrooms 回刷回来的课堂列表
     * @param hasMore 是否还有更多
     */
    void updateClassRoomListToAdapter( boolean refresh, ArrayList<ClassRoomDetail> classrooms, boolean hasMore, int total);

    /**
     * 回刷列表的时候出现错误
     *
     * @param hideCalendarLimit 是否需要隐藏日历入口
     */
    void callBackListError( boolean hideCalendarLimit);

    /**
     * 已经加载更多了
     */
    void loadMoreComplete();

    /**
     * 获得课堂列表的偏移量
     */
    int getClassListOffset();

    /**
     * 进入备课页面
     *
     * @param courseInfo 备课所需的数据
     */
    void launchCreatePage(CourseInfoDataBean courseInfo);

    /**
     * 备课信息的返回结果
     *
     * @param body 课程的基本数据
     * @param isEditLesson 是否编辑课程
     */
    void callBackCourseInfo(CourseInfoDataBean body, boolean isEditLesson);

    /**
     * 回调，显示服务器的错误信息
     *
     * @param code 异常码
     * @param message 提示信息
     */
    void callBackHasError( int code, String message);


    /**
     * Delete and archive results carry the affected classroom ids and folder ids, plus a type
     * string.
     */
    void callBackDeleteSuccess(String toString, ArrayList<String> classRoomIds, ArrayList<String> folderIds,
                               String type);

    void callBackArchiveSuccess(String toString, ArrayList<String> classRoomIds, ArrayList<String> folderIds,
                                String type);

    void copySuccessCallBack(String endClassroomCopySuccess);
}
