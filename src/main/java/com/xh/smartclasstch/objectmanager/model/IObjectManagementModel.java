package com.xh.smartclasstch.objectmanager.model;

import java.util.ArrayList;

/**
 * 描述：班级、分组管理页面网络请求功能接口
 */
public interface IObjectManagementModel {

    /**
     * 获取全部班级\分组列表
     */
    void queryAll();

    /**
     * 获取指定班级下分组、学生列表
     */
    void queryByGroupId(long classGroupId, int classGroupType);

    /**
     * Takes no arguments and returns nothing; as with the other methods here, any result must
     * reach the caller through the implementation.
     */
    void getClassAndGroupList();

    /**
     * 添加自建分组请求接口
     */
    void addBuildSelfGroup(String groupName, long classId, int groupType);

    /**
     * 删除分组
     *
     * @param groupId 分组ID
     */
    void deleteGroupById(long groupId);


    /**
     * 修改单个学生分组
     *
     * @param classGroupId 所属班级ID
     * @param addUserIds   分组添加的学生ID
     * @param delUserIds   分组删除的学生ID
     */
    void changeStudentList(long classGroupId, ArrayList<Long> addUserIds, ArrayList<Long> delUserIds);

}
