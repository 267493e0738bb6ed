package com.xh.intentservicehelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.UserVipConfig;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;
import com.xh.business_module.dbhelper.TableVersionDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles replies whose data the app keeps locally.
 */
public class IntentServiceHelper {
    private static final Gson GSON = new Gson();

    private static class Holder {
        private static final IntentServiceHelper INSTANCE = new IntentServiceHelper();
    }

    public static IntentServiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    /** data of the teacher start reply (GET /api/v4/app/tea/start). */
    private static class StartData {
        long t;
        boolean vipUser;
        String nickName;
        List<ClassDetail> classes = new ArrayList<>();
        List<Student> students = new ArrayList<>();
        List<ClassStudentRelation> relations = new ArrayList<>();
    }

    /**
     * Stores the teacher's name, classes and groups, their students and who is in which, then the data
     * version under versionKey. Sent with version 0 the reply is the whole list, so classes it no
     * longer holds are removed. It runs at once on the caller's thread, so the tables are filled
     * before the pages that read them open.
     */
    public void startDoHandleTeacherStartPageService(String body, long version, String versionKey) {
        StartData data;
        try {
            JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
            data = GSON.fromJson(reply.get("data"), StartData.class);
        } catch (RuntimeException e) {
            ZhLog.operLogToSave("启动数据解析失败:" + e);
            return;
        }
        if (data == null) {
            return;
        }
        UserVipConfig.getInstance().setVipUser(data.vipUser);
        if (data.nickName != null) {
            ClassRoomConfig.getInstance().setNickName(data.nickName);
        }
        Set<Long> classIds = new HashSet<>();
        for (ClassDetail classDetail : data.classes) {
            classIds.add(classDetail.getClassId());
            ClassDetailDaoHelper.getInstance().insert(classDetail);
            ClassStudentRelationDaoHelper.getInstance().deleteClassRelationByClassId(classDetail.getClassId());
        }
        if (version == 0) {
            for (ClassDetail old : ClassDetailDaoHelper.getInstance().queryClassList()) {
                if (!classIds.contains(old.getClassId())) {
                    ClassDetailDaoHelper.getInstance().deleteClassById(old.getClassId());
                    ClassStudentRelationDaoHelper.getInstance().deleteClassRelationByClassId(old.getClassId());
                }
            }
        }
        StudentDaoHelper.getInstance().insert(data.students);
        ClassStudentRelationDaoHelper.getInstance().insert(data.relations);
        TableVersionDaoHelper.getInstance().tabVersionChange(versionKey, data.t);
    }

    /**
     * A student watched the micro-lesson of taskId: the student is added to the task's viewers
     * (viewedIds, viewedNum) in the local table and the task shown again.
     */
    public void startTeacherDoHandCwpReadService(String taskId, int userId) {
        TaskDetail task = TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        if (task == null) {
            return;
        }
        Set<String> viewers = new LinkedHashSet<>();
        if (task.getViewedIds() != null && !task.getViewedIds().isEmpty()) {
            viewers.addAll(Arrays.asList(task.getViewedIds().split(",")));
        }
        if (viewers.add(String.valueOf(userId))) {
            task.setViewedIds(String.join(",", viewers));
            task.setViewedNum(viewers.size());
            TaskDetailDaoHelper.getInstance().updateTaskDetail(task);
            ContextMessage.sendMsg("attach_refresh_desktop_adapter_position_info", task);
        }
    }
}
