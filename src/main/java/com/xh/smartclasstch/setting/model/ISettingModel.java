/*
 * Declares the one model call that sends a create-classroom request with mode, visibility,
 * classes, students, subject and an optional time range.
 */
package com.xh.smartclasstch.setting.model;

import java.util.ArrayList;

public interface ISettingModel  {

    void createClassRoom(String classroomMode, String nameKey, int isPublic, ArrayList<Long> teachingClassIdList,
                         ArrayList<Long> teachingStuIdList, int subject, int classroomModel, long beginTimeByCreate,
                         long endTImeByCreate);

}
