package com.xh.testsupport;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.xh.app.UserTeaBasicInfoBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.DeskTopRelationHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassDetailResponseBean;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

import standin.StandInServer;

/**
 * A class in progress: teacher 1001 (王老师) in classroom c1, whose class 11 holds 张三 (3001) and
 * 李四 (3002); 王五 (3003) is in class 12, which is not in c1. The teacher is signed in, the
 * classroom open on its class desktop with its students handed on and the class channel connected,
 * as the desktop leaves them.
 */
public final class InClass {
    public static final int TEACHER = 1001;
    public static final String CLASSROOM = "c1";
    public static final String DESKTOP = "c1-class";

    private InClass() {
    }

    public static void enter(StandInServer server) {
        HomeData.teacher(server.store, TEACHER, "王老师");
        JsonArray classIds = new JsonArray();
        classIds.add(11);
        HomeData.classroom(server.store, TEACHER, CLASSROOM, "一班课堂", "", 0).add("classIds", classIds);
        SchoolClasses.addClass(server, 11, "一班", 2);
        SchoolClasses.addStudent(server, 11, 3001, "张三", "Z");
        SchoolClasses.addStudent(server, 11, 3002, "李四", "L");
        SchoolClasses.addClass(server, 12, "二班", 1);
        SchoolClasses.addStudent(server, 12, 3003, "王五", "W");
        Platform.signInTeacher(TEACHER, 7, "王老师");
        UserTeaBasicInfoBean.initUserInfo(RuntimeEnvironment.getApplication());
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.setClassRoomId(CLASSROOM);
        config.setPrepareClassDesktopId("c1-prepare");
        config.setBeginClassDesktopId(DESKTOP);
        config.setClassRoomViewpagerDefaultPosition(1);
        // the desktop hands on the classroom's students from its detail
        try {
            String detail = HttpRequest.send(HttpRequest.RequestMethod.GET, server.url() + "/api/v4/teachers/" + TEACHER + "/classrooms/" + CLASSROOM, null, null);
            DeskTopRelationHelper.getInstance().doHandleRelation(new Gson().fromJson(detail, ClassDetailResponseBean.class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TeacherWebSocketHelper.getInstance().setParams(CLASSROOM, TEACHER, false, "", "", DESKTOP).build().connect();
        Await.until(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus());
    }
}
