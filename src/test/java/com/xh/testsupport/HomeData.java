package com.xh.testsupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.Store;

/**
 * A teacher's rows in the stand-in server's tables: the teacher, its classrooms and folders.
 */
public final class HomeData {
    private HomeData() {
    }

    public static JsonObject teacher(Store store, long userId, String nickName) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("nickName", nickName);
        // The school is always 7, named 学校7, matching Platform.signInTeacher when callers sign in
        // with school 7.
        row.addProperty("schoolId", 7);
        row.addProperty("schoolName", "学校7");
        row.add("authorities", new JsonArray());
        store.table("teachers").add(row);
        return row;
    }

    /** An active classroom of the teacher; startTime 0 leaves it without class time. */
    public static JsonObject classroom(Store store, long creatorId, String id, String name, String folderId, long startTime) {
        JsonObject row = new JsonObject();
        row.addProperty("classroomId", id);
        row.addProperty("classroomName", name);
        row.addProperty("creatorId", creatorId);
        row.addProperty("folderId", folderId);
        // itemType 1 here and 2 in folder() set the two kinds of row apart.
        row.addProperty("itemType", 1);
        row.addProperty("createTime", System.currentTimeMillis());
        // Both desktop ids derive from the classroom id. For example, "c1" gives "c1-prepare" and
        // "c1-class", the ids InClass sets as the prepare and class desktops.
        row.addProperty("backupDesktopId", id + "-prepare");
        row.addProperty("allDesktopId", id + "-class");
        // A startTime of 0 or less stores no times. For example, startTime 1000 gives endTime 1000
        // + 2,700,000 = 2,701,000, which is 45 minutes later.
        if (startTime > 0) {
            row.addProperty("startTime", startTime);
            row.addProperty("endTime", startTime + 45 * 60_000L);
        }
        row.add("classIds", new JsonArray());
        row.add("stuIds", new JsonArray());
        row.add("assistantIds", new JsonArray());
        row.addProperty("state", "active");
        row.addProperty("shared", false);
        store.table("classrooms").add(row);
        return row;
    }

    public static JsonObject folder(Store store, long creatorId, String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("folderId", id);
        row.addProperty("folderName", name);
        row.addProperty("creatorId", creatorId);
        row.addProperty("itemType", 2);
        row.addProperty("createTime", System.currentTimeMillis());
        row.addProperty("state", "active");
        row.addProperty("shared", false);
        store.table("folders").add(row);
        return row;
    }
}
