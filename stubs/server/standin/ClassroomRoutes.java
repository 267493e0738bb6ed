package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints for classrooms: create, edit, detail, time check; self-built groups.
 * A classroom's times may not overlap another active classroom of the same teacher.
 */
class ClassroomRoutes {
    static final String CLASSROOMS = "classrooms";

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("POST", "/api/v4/teachers/{uid}/classrooms", req -> create(store, req));
        server.route("POST", "/api/v4/teachers/{uid}/classrooms/{cid}", req -> edit(store, req));
        server.route("GET", "/api/v4/teachers/{uid}/classrooms/{cid}", req -> detail(store, req.param("cid")));
        server.route("POST", "/api/v1/teachers/{uid}/classrooms/timeCheck", req -> timeCheck(store, req));
        server.route("POST", "/api/v2/teachers/{uid}/classrooms/timeCheck", req -> timeCheck(store, req));
        server.route("POST", "/api/v1/custom/class", req -> saveGroup(store, req));
        server.route("PUT", "/api/v1/custom/class", req -> changeMembers(store, req));
        server.route("DELETE", "/api/v1/custom/class", req -> {
            JsonObject group = ownGroup(store, req);
            String classId = text(group, "classId");
            store.table("classes").removeIf(c -> c == group);
            store.table("classStudents").removeIf(r -> classId.equals(text(r, "classId")));
            return null;
        });
    }

    private static Object create(Store store, StandInServer.Request req) {
        JsonObject body = body(req);
        String uid = req.param("uid");
        String name = name(body);
        checkTimes(store, uid, "", body);
        JsonObject teacher = store.find("teachers", "userId", uid);
        JsonObject row = new JsonObject();
        row.addProperty("classroomId", String.valueOf(store.nextId()));
        row.addProperty("creatorId", req.longParam("uid", 0));
        row.addProperty("creator", teacher == null ? "" : text(teacher, "nickName"));
        row.addProperty("folderId", text(body, "folderId"));
        row.addProperty("itemType", 1);
        row.addProperty("classroomType", 1);
        row.addProperty("createTime", System.currentTimeMillis());
        row.addProperty("backupDesktopId", String.valueOf(store.nextId()));
        row.addProperty("allDesktopId", String.valueOf(store.nextId()));
        JsonObject authority = new JsonObject();
        JsonElement authorities = teacher == null ? null : teacher.get("authorities");
        authority.add("authorities", authorities == null ? new JsonArray() : authorities.deepCopy());
        row.add("authority", authority);
        row.add("assistantIds", new JsonArray());
        row.addProperty("state", "active");
        row.addProperty("shared", false);
        set(row, body, name);
        store.table(CLASSROOMS).add(row);
        return row;
    }

    private static Object edit(Store store, StandInServer.Request req) {
        JsonObject body = body(req);
        String uid = req.param("uid");
        JsonObject row = store.find(CLASSROOMS, "classroomId", req.param("cid"));
        if (row == null || !"active".equals(text(row, "state"))) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        if (!uid.equals(text(row, "creatorId"))) {
            throw new StandInServer.Fail(403, "无权编辑该课堂");
        }
        String name = name(body);
        checkTimes(store, uid, req.param("cid"), body);
        set(row, body, name);
        return row;
    }

    /** The classroom row plus its relations: its classes with their students, then each single student. */
    private static Object detail(Store store, String classroomId) {
        JsonObject row = store.find(CLASSROOMS, "classroomId", classroomId);
        if (row == null) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        JsonObject data = row.deepCopy();
        JsonArray relations = new JsonArray();
        for (Long classId : longs(row, "classIds")) {
            JsonObject c = store.find("classes", "classId", classId);
            JsonArray students = new JsonArray();
            for (JsonObject r : rows(store, "classStudents")) {
                JsonObject s = classId.toString().equals(text(r, "classId")) ? store.find("students", "userId", text(r, "stuId")) : null;
                if (s != null) {
                    students.add(s.deepCopy());
                }
            }
            relations.add(relation(1, classId, c == null ? "" : text(c, "className"), students));
        }
        for (Long stuId : longs(row, "stuIds")) {
            JsonObject s = store.find("students", "userId", stuId);
            JsonArray student = new JsonArray();
            if (s != null) {
                student.add(s.deepCopy());
            }
            relations.add(relation(0, stuId, s == null ? "" : text(s, "userName"), student));
        }
        data.add("relations", relations);
        DesktopRoutes.addClassState(store, row, data);
        return data;
    }

    private static Object timeCheck(Store store, StandInServer.Request req) {
        JsonObject body = body(req);
        if (body.has("startTime") && body.get("startTime").getAsLong() < System.currentTimeMillis()) {
            throw new StandInServer.Fail(400, "上课时间不能早于当前时间");
        }
        checkTimes(store, req.param("uid"), text(body, "classroomId"), body);
        return null;
    }

    /** classId 0 creates a group of the teacher and answers its new id; another id renames the group. */
    private static Object saveGroup(Store store, StandInServer.Request req) {
        String name = text(body(req), "className").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Fail(400, "分组名称不能为空");
        }
        if (req.longParam("classId", 0) != 0) {
            ownGroup(store, req).addProperty("className", name);
            return req.longParam("classId", 0);
        }
        JsonObject group = new JsonObject();
        long classId = store.nextId();
        group.addProperty("classId", classId);
        group.addProperty("className", name);
        group.addProperty("classType", 1);
        group.addProperty("memberNum", 0);
        group.addProperty("isPublic", 0);
        group.addProperty("ownerId", req.longParam("userId", 0));
        store.table("classes").add(group);
        return classId;
    }

    private static Object changeMembers(Store store, StandInServer.Request req) {
        JsonObject group = ownGroup(store, req);
        JsonObject body = body(req);
        String classId = text(group, "classId");
        List<Long> delIds = longs(body, "delIds");
        List<JsonObject> members = store.table("classStudents");
        members.removeIf(r -> classId.equals(text(r, "classId")) && delIds.contains(Long.valueOf(text(r, "stuId"))));
        for (Long stuId : longs(body, "addIds")) {
            boolean member = false;
            for (JsonObject r : rows(store, "classStudents")) {
                // A student already in the group is not added again, so sending the same id twice
                // leaves one row.
                member |= classId.equals(text(r, "classId")) && stuId.toString().equals(text(r, "stuId"));
            }
            if (!member) {
                JsonObject r = new JsonObject();
                r.addProperty("classId", group.get("classId").getAsLong());
                r.addProperty("stuId", stuId);
                members.add(r);
            }
        }
        int count = 0;
        for (JsonObject r : rows(store, "classStudents")) {
            count += classId.equals(text(r, "classId")) ? 1 : 0;
        }
        group.addProperty("memberNum", count);
        return null;
    }

    /** The teacher's own group (classType 1) named by the request's userId and classId. */
    private static JsonObject ownGroup(Store store, StandInServer.Request req) {
        JsonObject group = store.find("classes", "classId", req.param("classId"));
        if (group == null || !"1".equals(text(group, "classType")) || !text(group, "ownerId").equals(req.param("userId"))) {
            throw new StandInServer.Fail(404, "分组不存在");
        }
        return group;
    }

    private static String name(JsonObject body) {
        String name = text(body, "classroomName").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Fail(400, "课堂名称不能为空");
        }
        return name;
    }

    /** End after start, and no overlap with the teacher's other active classrooms. */
    private static void checkTimes(Store store, String uid, String classroomId, JsonObject body) {
        if (!body.has("startTime") || !body.has("endTime")) {
            return;
        }
        long start = body.get("startTime").getAsLong();
        long end = body.get("endTime").getAsLong();
        if (end <= start) {
            throw new StandInServer.Fail(400, "下课时间须晚于上课时间");
        }
        for (JsonObject c : rows(store, CLASSROOMS)) {
            // Two ranges overlap when each starts before the other ends. A new 10–12 against a
            // stored 11–13 gives 10<13 and 11<12, which is a conflict. A new 12–13 against a
            // stored 10–12 fails 12<12, so classrooms whose times only touch are allowed.
            if (uid.equals(text(c, "creatorId")) && "active".equals(text(c, "state")) && !classroomId.equals(text(c, "classroomId"))
                    && c.has("startTime") && c.has("endTime")
                    && start < c.get("endTime").getAsLong() && c.get("startTime").getAsLong() < end) {
                throw new StandInServer.Fail(400, "该时间段与课堂“" + text(c, "classroomName") + "”的上课时间冲突");
            }
        }
    }

    /** Writes the request's fields; absent times clear the classroom's time. */
    private static void set(JsonObject row, JsonObject body, String name) {
        row.addProperty("classroomName", name);
        row.addProperty("isPublic", body.has("isPublic") ? body.get("isPublic").getAsInt() : 0);
        row.addProperty("subject", body.has("subject") ? body.get("subject").getAsInt() : 0);
        row.addProperty("classroomMode", body.has("classroomMode") ? body.get("classroomMode").getAsInt() : 0);
        row.add("classIds", array(body, "classIds"));
        row.add("stuIds", array(body, "stuIds"));
        if (body.has("assistantIds") && body.get("assistantIds").isJsonArray()) {
            row.add("assistantIds", body.get("assistantIds").deepCopy());
        }
        if (body.has("startTime") && body.has("endTime")) {
            row.addProperty("startTime", body.get("startTime").getAsLong());
            row.addProperty("endTime", body.get("endTime").getAsLong());
        } else {
            row.remove("startTime");
            row.remove("endTime");
        }
        row.addProperty("timeStatus", HomeRoutes.timeStatus(row));
        row.addProperty("classroomConsumeStatus", HomeRoutes.consumeStatus(row));
    }

    private static JsonObject relation(int type, long labelId, String labelName, JsonArray students) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("labelId", labelId);
        r.addProperty("labelName", labelName);
        r.addProperty("modifiableStatus", 0);
        r.addProperty("assistantTeacherId", 0);
        r.add("students", students);
        return r;
    }

    private static JsonObject body(StandInServer.Request req) {
        return req.body.isJsonObject() ? req.body.getAsJsonObject() : new JsonObject();
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.get(key).deepCopy().getAsJsonArray() : new JsonArray();
    }

    static List<Long> longs(JsonObject o, String key) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : array(o, key)) {
            ids.add(e.getAsLong());
        }
        return ids;
    }

    private static List<JsonObject> rows(Store store, String table) {
        List<JsonObject> rows = store.table(table);
        // The table is copied while its lock is held, so callers can loop over the copy while
        // other handlers change the table.
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
