package com.xh.testsupport;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.ClassStudentRelation;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbhelper.ClassDetailDaoHelper;
import com.xh.business_module.dbhelper.ClassStudentRelationDaoHelper;
import com.xh.business_module.dbhelper.StudentDaoHelper;

import standin.StandInServer;

/**
 * A school class and its students, stored as the start request stores them: in the stand-in
 * server's tables and in the app's local class, student and relation tables.
 */
public final class SchoolClasses {
    private static final Gson GSON = new Gson();

    private SchoolClasses() {
    }

    public static void addClass(StandInServer server, long classId, String className, int memberNum) {
        JsonObject row = new JsonObject();
        row.addProperty("classId", classId);
        row.addProperty("className", className);
        row.addProperty("classType", 0);
        // memberNum is stored as passed and is not counted from the students added; callers pass 2
        // for a class of two.
        row.addProperty("memberNum", memberNum);
        row.addProperty("isPublic", 0);
        server.store.table("classes").add(row);
        // The same JsonObject is mapped to ClassDetail by Gson, so the local row carries only the
        // fields whose names match ClassDetail's.
        ClassDetailDaoHelper.getInstance().insert(GSON.fromJson(row, ClassDetail.class));
    }

    public static void addStudent(StandInServer server, long classId, long userId, String userName, String letters) {
        JsonObject student = new JsonObject();
        student.addProperty("userId", userId);
        student.addProperty("userName", userName);
        student.addProperty("letters", letters);
        student.addProperty("schoolClassNames", "一年级");
        server.store.table("students").add(student);
        JsonObject member = new JsonObject();
        member.addProperty("classId", classId);
        // One membership row is added per call, and the student row is added each time too, so a
        // student placed in two classes appears twice.
        member.addProperty("stuId", userId);
        server.store.table("classStudents").add(member);
        StudentDaoHelper.getInstance().insert(GSON.fromJson(student, Student.class));
        // The local relation mirrors the membership row, linking classId and stuId.
        ClassStudentRelation relation = new ClassStudentRelation();
        relation.setClassId(classId);
        relation.setStuId(userId);
        ClassStudentRelationDaoHelper.getInstance().insertItem(relation);
    }
}
