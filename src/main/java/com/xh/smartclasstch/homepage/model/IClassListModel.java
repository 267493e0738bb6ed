/*
 * Model contract for bulk delete, copy and archive of selected folders and classrooms, each given
 * a folder id and two maps of selected items; copy takes the classroom map before the folder map,
 * unlike the other two.
 */
package com.xh.smartclasstch.homepage.model;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;

public interface IClassListModel {

    /**
     * 文件夹的id，课堂集合
     * 删除课堂
     */
    public void deleteClassRoom(String folderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds);


    /**
     * 文件夹的id
     * 课堂id
     * 复制文件夹到
     */
    public void copy(String folderId, HashMap<String, ClassRoomDetail> classIds, HashMap<String, ClassRoomDetail> folderIds);


    /**
     * 文件夹的id
     * 归档课堂
     */
    public void archiveClass(String folderId, HashMap<String, ClassRoomDetail> folderIds, HashMap<String, ClassRoomDetail> classIds);
}
