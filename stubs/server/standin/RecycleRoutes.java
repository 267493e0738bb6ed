package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import java.util.ArrayList;
import java.util.List;

import static standin.HomeRoutes.ACTIVE;
import static standin.HomeRoutes.hasId;
import static standin.HomeRoutes.ids;
import static standin.HomeRoutes.number;
import static standin.HomeRoutes.owned;
import static standin.HomeRoutes.page;
import static standin.HomeRoutes.rows;
import static standin.HomeRoutes.state;
import static standin.HomeRoutes.text;
import static standin.HomeRoutes.consumeStatus;
import static standin.HomeRoutes.timeStatus;

/**
 * Stand-in endpoints for the recycle bin, the archive, classroom search and joining a classroom as
 * assistant. A recycled or archived folder's classrooms carry the folder's
 * state and keep its folderId; the folder is restored, moved or deleted with them.
 */
class RecycleRoutes {
    static final String RECYCLE = "recycle";
    static final String ARCHIVE = "archive";
    /** Assistant applications, rows shaped as the owner's list (#59) reads them; status 1 = waiting. */
    static final String APPLIES = "assistantApplies";

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("GET", "/api/v2/recycle/teachers/{uid}/classrooms", req -> list(store, req, RECYCLE));
        server.route("GET", "/api/v2/archive/teachers/{uid}/classrooms", req -> list(store, req, ARCHIVE));
        server.route("PUT", "/api/v2/recycle/teachers/{uid}/regain", req -> move(store, req, RECYCLE, ACTIVE));
        server.route("PUT", "/api/v2/archive/teachers/{uid}/regain", req -> move(store, req, ARCHIVE, ACTIVE));
        server.route("DELETE", "/api/v2/archive/teachers/{uid}/moveToRecycle", req -> move(store, req, ARCHIVE, RECYCLE));
        server.route("DELETE", "/api/v2/recycle/teachers/{uid}/clean", req -> move(store, req, RECYCLE, null));
        server.route("DELETE", "/api/v2/recycle/teachers/{uid}/empty", req -> {
            for (String table : new String[]{"folders", "classrooms"}) {
                for (JsonObject row : rows(store, table)) {
                    if (owned(row, req.param("uid")) && RECYCLE.equals(state(row))) {
                        setState(store, table, row, null);
                    }
                }
            }
            return null;
        });
        server.route("GET", "/api/v1/tea/search/classroom", req -> search(store, req));
        server.route("POST", "/api/v4/assistant/teachers/{uid}/classrooms/{cid}/apply", req -> {
            apply(store, req);
            // The classroom's teacher is told on the class channel.
            String teacher = ImRoutes.teacherOf(store, req.param("cid"));
            server.im.pushFromServer(Integer.parseInt(teacher), TeacherWebSocketHelper.TYPE_TEACHER_APPLY, "");
            return null;
        });
    }

    /**
     * The classrooms of one folder in the bin (type 3) or the archive (type 4), for the classroom
     * list GET /api/v2/teachers/{uid}/classrooms/?type=3|4&folderId= whose route HomeRoutes holds.
     */
    static Object folderClassrooms(Store store, StandInServer.Request req) {
        String state = "3".equals(req.param("type")) ? RECYCLE : ARCHIVE;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : rows(store, "classrooms")) {
            if (owned(c, req.param("uid")) && state.equals(state(c)) && text(c, "folderId").equals(req.param("folderId"))) {
                items.add(classItem(c));
            }
        }
        return page(items, (int) req.longParam("offset", 0), (int) req.longParam("size", 20));
    }

    /** Top level of the bin or archive: its folders, then its classrooms that are not in one of them. */
    private static Object list(Store store, StandInServer.Request req, String state) {
        String uid = req.param("uid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : rows(store, "folders")) {
            if (owned(f, uid) && state.equals(state(f))) {
                JsonObject item = f.deepCopy();
                item.addProperty("itemType", 2);
                int num = 0;
                for (JsonObject c : rows(store, "classrooms")) {
                    num += state.equals(state(c)) && text(c, "folderId").equals(text(f, "folderId")) ? 1 : 0;
                }
                item.addProperty("classroomNum", num);
                items.add(item);
            }
        }
        for (JsonObject c : rows(store, "classrooms")) {
            JsonObject folder = store.find("folders", "folderId", text(c, "folderId"));
            if (owned(c, uid) && state.equals(state(c)) && (folder == null || !state.equals(state(folder)))) {
                items.add(classItem(c));
            }
        }
        return page(items, (int) req.longParam("offset", 0), (int) req.longParam("size", 20));
    }

    /**
     * Moves the listed folders (with their classrooms) and classrooms from one state to another
     * (from active: the home's delete and archive); to null deletes them for good. Ids not found in
     * that state come back as failed.
     */
    static Object move(Store store, StandInServer.Request req, String from, String to) {
        String uid = req.param("uid");
        JsonObject failed = new JsonObject();
        JsonArray failedFolders = new JsonArray();
        JsonArray failedClasses = new JsonArray();
        for (String id : ids(req.param("folderIds"))) {
            JsonObject f = store.find("folders", "folderId", id);
            if (f == null || !owned(f, uid) || !from.equals(state(f))) {
                failedFolders.add(id);
                continue;
            }
            for (JsonObject c : rows(store, "classrooms")) {
                if (id.equals(text(c, "folderId")) && from.equals(state(c))) {
                    moveClassroom(store, c, from, to);
                }
            }
            setState(store, "folders", f, to);
        }
        for (String id : ids(req.param("classroomIds"))) {
            JsonObject c = store.find("classrooms", "classroomId", id);
            if (c == null || !owned(c, uid) || !from.equals(state(c))) {
                failedClasses.add(id);
                continue;
            }
            JsonObject folder = store.find("folders", "folderId", text(c, "folderId"));
            if (ACTIVE.equals(to) && (folder == null || !ACTIVE.equals(state(folder)))) {
                // Its folder is gone or still away, so it comes back at the top level.
                c.addProperty("folderId", "");
            }
            moveClassroom(store, c, from, to);
        }
        failed.add("classroomIds", failedClasses);
        failed.add("folderIds", failedFolders);
        return failed;
    }

    private static void moveClassroom(Store store, JsonObject c, String from, String to) {
        if (RECYCLE.equals(from) && ACTIVE.equals(to) && timeStatus(c) != 4 && consumeStatus(c) == 4) {
            // A class not yet held comes back from the bin without its times (server.md §3.4).
            c.remove("startTime");
            c.remove("endTime");
            c.addProperty("timeStatus", 4);
        }
        setState(store, "classrooms", c, to);
    }

    /** Sets the row's state; null removes it (a classroom with its tasks). */
    private static void setState(Store store, String table, JsonObject row, String state) {
        if (state != null) {
            row.addProperty("state", state);
            return;
        }
        store.table(table).remove(row);
        if ("classrooms".equals(table)) {
            store.table("tasks").removeIf(t -> text(t, "classroomId").equals(text(row, "classroomId")));
        }
    }

    /**
     * isPublic=false: the teacher's own and assisted classrooms and own folders whose name holds
     * content. isPublic=true: all classrooms of the teacher's school whose name holds it, each with
     * status 0 not public, 1 may apply, 2 already a teacher of it, 3 applied.
     */
    private static Object search(Store store, StandInServer.Request req) {
        String uid = req.param("userId", "");
        String content = req.param("content", "");
        boolean isPublic = "true".equals(req.param("isPublic"));
        String school = school(store, uid);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : rows(store, "classrooms")) {
            if (!ACTIVE.equals(state(c)) || !text(c, "classroomName").contains(content)) {
                continue;
            }
            boolean mine = owned(c, uid) || hasId(c.get("assistantIds"), uid);
            if (isPublic ? school.equals(school(store, text(c, "creatorId"))) : mine) {
                JsonObject item = classItem(c);
                if (isPublic) {
                    item.addProperty("status", mine ? 2 : applied(store, uid, c) ? 3 : isTrue(c.get("isPublic")) ? 1 : 0);
                }
                items.add(item);
            }
        }
        for (JsonObject f : rows(store, "folders")) {
            if (!isPublic && owned(f, uid) && ACTIVE.equals(state(f)) && text(f, "folderName").contains(content)) {
                JsonObject item = f.deepCopy();
                item.addProperty("itemType", 2);
                items.add(item);
            }
        }
        int size = (int) req.longParam("size", 1000);
        return page(items, (int) req.longParam("page", 0) * size, size);
    }

    /** Stores the teacher's request to assist in another teacher's public classroom. */
    private static Object apply(Store store, StandInServer.Request req) {
        String uid = req.param("uid");
        JsonObject c = store.find("classrooms", "classroomId", req.param("cid"));
        if (c == null || !ACTIVE.equals(state(c))) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        if (!isTrue(c.get("isPublic"))) {
            throw new StandInServer.Fail(403, "课堂未公开");
        }
        if (owned(c, uid) || hasId(c.get("assistantIds"), uid) || applied(store, uid, c)) {
            throw new StandInServer.Fail(409, "已加入或已申请该课堂");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(store.nextId()));
        a.addProperty("applyTeacherId", Long.parseLong(uid));
        a.addProperty("applyTeacherName", req.param("applyTeacherName"));
        a.addProperty("classroomId", text(c, "classroomId"));
        a.addProperty("status", 1);
        a.add("auditTeacherId", c.get("creatorId"));
        a.addProperty("schoolId", req.param("schoolId"));
        a.addProperty("schoolName", req.param("schoolName"));
        JsonElement info = req.body.isJsonObject() ? req.body.getAsJsonObject().get("classInfo") : null;
        a.add("classInfo", info == null ? new JsonArray() : info);
        store.table(APPLIES).add(a);
        return null;
    }

    private static boolean applied(Store store, String uid, JsonObject c) {
        for (JsonObject a : rows(store, APPLIES)) {
            if (text(a, "applyTeacherId").equals(uid) && text(a, "classroomId").equals(text(c, "classroomId"))
                    && "1".equals(text(a, "status"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject classItem(JsonObject c) {
        JsonObject item = c.deepCopy();
        item.addProperty("itemType", 1);
        item.addProperty("currentSystemTime", System.currentTimeMillis());
        item.addProperty("timeStatus", timeStatus(c));
        item.addProperty("classroomConsumeStatus", consumeStatus(c));
        return item;
    }

    private static String school(Store store, String userId) {
        JsonObject t = store.find("teachers", "userId", userId);
        return t == null ? "" : text(t, "schoolId");
    }

    private static boolean isTrue(JsonElement v) {
        return v != null && v.isJsonPrimitive()
                && (v.getAsJsonPrimitive().isBoolean() ? v.getAsBoolean() : "1".equals(v.getAsString()));
    }
}
