package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in endpoints for shared courses and the resource library.
 * A shared course is an active classrooms or folders row with shared=true; its content is the
 * tasks of its prepare desktop (backupDesktopId). Library resources are rows of the "resources"
 * table (ResourceInfo keys plus the owner's userId); the recorder adds its uploaded recordings there
 * as micro-lessons (type 3). Subjects are rows {subjectCode, subjectName}.
 */
class CurriculumRoutes {
    private static final String[] SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};

    static void install(StandInServer server) {
        Store store = server.store;
        if (store.table("subjects").isEmpty()) {
            for (int i = 0; i < SUBJECTS.length; i++) {
                JsonObject s = new JsonObject();
                s.addProperty("subjectCode", i + 1);
                s.addProperty("subjectName", SUBJECTS[i]);
                store.table("subjects").add(s);
            }
        }
        server.route("GET", "/api/v1/classrooms/share/subjects", req -> rows(store, "subjects"));
        server.route("GET", "/api/v2/classrooms/share/page", req -> sharePage(store, req));
        server.route("GET", "/api/v2/classrooms/share/search/page", req -> search(store, req));
        server.route("GET", "/api/v2/folder/classrooms/share", req -> folderClassrooms(store, req));
        server.route("GET", "/api/v2/classrooms/{cid}/desktops/{did}/tasks", req -> tasks(store, req));
        server.route("POST", "/api/v2/teachers/{uid}/share", req -> setShared(store, req, true));
        server.route("DELETE", "/api/v2/teachers/{uid}/share", req -> setShared(store, req, false));
        server.route("POST", "/api/v2/teachers/{uid}/share_to_loacl", req -> copy(store, req));
        server.route("GET", "/api/v4/sign/tasks/{taskId}/state", req -> signState(store, req));
        server.route("GET", "/api/v1/resource/page", req -> resources(store, req));
        server.route("GET", "/api/v1/resource/detail", req -> {
            JsonObject r = store.find("resources", "sourceId", req.param("sourceId"));
            if (r == null || !text(r, "userId").equals(req.param("userId"))) {
                throw new StandInServer.Fail(404, "资源不存在");
            }
            return r;
        });
        server.route("POST", "/api/v1/resource/record", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("sourceId", String.valueOf(store.nextId()));
            r.addProperty("userId", req.longParam("userId", 0));
            r.addProperty("name", req.param("name", ""));
            r.addProperty("type", 3);
            r.addProperty("zipUrl", req.param("zipUrl", ""));
            r.addProperty("createTime", System.currentTimeMillis());
            store.table("resources").add(r);
            return r;
        });
    }

    /**
     * Shared folders, then shared classrooms, of the school; teacherId 0 means every teacher's.
     * subjects (codes, comma-separated) keeps classrooms of those subjects and folders holding one.
     */
    private static Object sharePage(Store store, StandInServer.Request req) {
        List<String> subjects = csv(req.param("subjects"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : shared(store, req.param("schoolId", ""), req.param("teacherId", "0"))) {
            boolean match = subjects.isEmpty() || subjects.contains(text(item, "subject"));
            // For a folder item, any classroom in the folder whose subject is listed also counts
            // as a match. A classroom item passes an empty folder id, and folderRows answers that
            // with an empty list.
            for (JsonObject c : folderRows(store, text(item, "itemType").equals("2") ? text(item, "folderId") : "")) {
                match |= subjects.contains(text(c, "subject"));
            }
            if (match) {
                items.add(item);
            }
        }
        return page(items, (int) req.longParam("offset", 0), (int) req.longParam("size", 20));
    }

    /** type 1 finds shared classrooms by name, type 2 shared folders by name. */
    private static Object search(Store store, StandInServer.Request req) {
        int type = "2".equals(req.param("type")) ? 2 : 1;
        String content = req.param("content", "");
        String nameKey = type == 2 ? "folderName" : "classroomName";
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : shared(store, req.param("schoolId", ""), req.param("teacherId", "0"))) {
            if (item.get("itemType").getAsInt() == type && text(item, nameKey).contains(content)) {
                items.add(item);
            }
        }
        int size = (int) req.longParam("size", 20);
        // search, folderClassrooms and resources take a page number and multiply it by size, while
        // sharePage takes a raw offset.
        return page(items, (int) req.longParam("page", 0) * size, size);
    }

    private static List<JsonObject> shared(Store store, String schoolId, String teacherId) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : rows(store, "folders")) {
            if (isShared(f) && visible(store, f, schoolId, teacherId)) {
                JsonObject item = new JsonObject();
                item.addProperty("itemType", 2);
                item.addProperty("folderId", text(f, "folderId"));
                item.addProperty("folderName", text(f, "folderName"));
                item.addProperty("teacherName", teacherName(store, f));
                List<JsonObject> inside = folderRows(store, text(f, "folderId"));
                item.addProperty("subjectName", inside.isEmpty() ? "" : subjectName(store, text(inside.get(0), "subject")));
                item.addProperty("classroomNum", inside.size());
                items.add(item);
            }
        }
        for (JsonObject c : rows(store, "classrooms")) {
            if (isShared(c) && visible(store, c, schoolId, teacherId)) {
                items.add(classItem(store, c));
            }
        }
        return items;
    }

    /** The classrooms of a shared folder (or, for its owner, of the teacher's folder). */
    private static Object folderClassrooms(Store store, StandInServer.Request req) {
        JsonObject f = store.find("folders", "folderId", req.param("folderId"));
        String teacherId = req.param("teacherId", "0");
        if (f == null || !active(f) || !(isShared(f) || text(f, "creatorId").equals(teacherId))) {
            throw new StandInServer.Fail(404, "课程不存在");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : folderRows(store, text(f, "folderId"))) {
            items.add(classItem(store, c));
        }
        int size = (int) req.longParam("size", 1000);
        return page(items, (int) req.longParam("page", 0) * size, size);
    }

    /** The full task list of a desktop of a shared classroom, as the desktop task list shapes it. */
    private static Object tasks(Store store, StandInServer.Request req) {
        JsonObject c = store.find("classrooms", "classroomId", req.param("cid"));
        if (c == null || !active(c) || !(isShared(c) || inSharedFolder(store, c) || text(c, "creatorId").equals(req.param("teacherId")))) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        String did = req.param("did");
        JsonArray page = new JsonArray();
        for (JsonObject t : rows(store, "tasks")) {
            if (text(t, "desktopId").equals(did)) {
                page.add(t);
            }
        }
        JsonObject version = store.find("desktopVersions", "desktopId", did);
        JsonObject data = new JsonObject();
        data.addProperty("t", version == null ? 0 : version.get("t").getAsLong());
        data.add("page", page);
        data.add("teaChangeList", new JsonArray());
        data.add("teaChangeListOfDeleted", new JsonArray());
        return data;
    }

    /** Shares or stops sharing the teacher's classroom, or when classroomId is empty the folder. */
    private static Object setShared(Store store, StandInServer.Request req, boolean shared) {
        JsonObject row = target(store, req);
        if (row == null || !text(row, "creatorId").equals(req.param("uid"))) {
            throw new StandInServer.Fail(404, "课程不存在");
        }
        row.addProperty("shared", shared);
        return null;
    }

    /**
     * Copies a shared classroom, or a shared folder with its classrooms, into the teacher's home:
     * new rows owned by the teacher, with new desktops and copies of the prepare-desktop tasks.
     */
    private static Object copy(Store store, StandInServer.Request req) {
        String uid = req.param("uid");
        JsonObject src = target(store, req);
        if (src == null || !(isShared(src) || inSharedFolder(store, src))) {
            throw new StandInServer.Fail(404, "课程不存在或已取消分享");
        }
        if (src.has("classroomId")) {
            return copyClassroom(store, src, uid, "");
        }
        JsonObject folder = src.deepCopy();
        folder.addProperty("folderId", String.valueOf(store.nextId()));
        folder.addProperty("creatorId", Long.parseLong(uid));
        folder.addProperty("createTime", System.currentTimeMillis());
        folder.addProperty("state", "active");
        folder.addProperty("shared", false);
        store.table("folders").add(folder);
        for (JsonObject c : folderRows(store, text(src, "folderId"))) {
            copyClassroom(store, c, uid, text(folder, "folderId"));
        }
        return folder;
    }

    private static JsonObject copyClassroom(Store store, JsonObject src, String uid, String folderId) {
        long now = System.currentTimeMillis();
        JsonObject teacher = store.find("teachers", "userId", uid);
        JsonObject c = src.deepCopy();
        String cid = String.valueOf(store.nextId());
        String backup = String.valueOf(store.nextId());
        String all = String.valueOf(store.nextId());
        c.addProperty("classroomId", cid);
        c.addProperty("creatorId", Long.parseLong(uid));
        c.addProperty("creator", teacher == null ? "" : text(teacher, "nickName"));
        c.addProperty("folderId", folderId);
        c.addProperty("backupDesktopId", backup);
        c.addProperty("allDesktopId", all);
        c.addProperty("createTime", now);
        c.addProperty("state", "active");
        c.addProperty("shared", false);
        c.addProperty("timeStatus", 4);
        // The copy is the teacher's own: no times, students or assistants of the source.
        for (String key : new String[]{"startTime", "endTime", "classroomConsumeStatus"}) {
            c.remove(key);
        }
        for (String key : new String[]{"classIds", "stuIds", "assistantIds"}) {
            c.add(key, new JsonArray());
        }
        store.table("classrooms").add(c);
        for (JsonObject t : rows(store, "tasks")) {
            if (text(t, "desktopId").equals(text(src, "backupDesktopId"))) {
                JsonObject copy = t.deepCopy();
                copy.addProperty("taskId", String.valueOf(store.nextId()));
                copy.addProperty("desktopId", backup);
                copy.addProperty("classroomId", cid);
                copy.addProperty("sentMark", 0);
                store.table("tasks").add(copy);
            }
        }
        for (String did : new String[]{backup, all}) {
            JsonObject v = new JsonObject();
            v.addProperty("desktopId", did);
            v.addProperty("t", now);
            store.table("desktopVersions").add(v);
        }
        return c;
    }

    /** A sign task can run while its classroom is active. */
    private static Object signState(Store store, StandInServer.Request req) {
        JsonObject t = store.find("tasks", "taskId", req.param("taskId"));
        if (t == null) {
            throw new StandInServer.Fail(404, "任务不存在");
        }
        JsonObject c = store.find("classrooms", "classroomId", text(t, "classroomId"));
        JsonObject data = new JsonObject();
        data.addProperty("valid", c != null && active(c));
        return data;
    }

    /** The teacher's resources, newest first, whose name holds content; optionally of one type. */
    private static Object resources(Store store, StandInServer.Request req) {
        String type = req.param("type", "");
        String content = req.param("content", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject r : rows(store, "resources")) {
            if (text(r, "userId").equals(req.param("userId")) && text(r, "name").contains(content)
                    && (type.isEmpty() || text(r, "type").equals(type))) {
                items.add(r);
            }
        }
        items.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        int size = (int) req.longParam("size", 20);
        return page(items, (int) req.longParam("page", 0) * size, size);
    }

    /** The list item of a classroom: its names and the counts of its prepare-desktop tasks by kind. */
    private static JsonObject classItem(Store store, JsonObject c) {
        JsonObject item = new JsonObject();
        item.addProperty("itemType", 1);
        for (String key : new String[]{"classroomId", "classroomName", "folderId", "subject"}) {
            item.addProperty(key, text(c, key));
        }
        item.addProperty("desktopId", text(c, "backupDesktopId"));
        item.addProperty("teacherName", teacherName(store, c));
        item.addProperty("subjectName", subjectName(store, text(c, "subject")));
        int[] num = new int[4];
        for (JsonObject t : rows(store, "tasks")) {
            if (text(t, "desktopId").equals(text(c, "backupDesktopId"))) {
                int type = t.has("itemType") ? t.get("itemType").getAsInt() : 0;
                // itemType 10 or 24 counts toward wkTaskNum, 5 or 6 toward questionTaskNum, and 7,
                // 16 or 23 toward questionAnswerTaskNum. Any other type, including a missing one
                // read as 0, counts toward materialTaskNum.
                num[type == 10 || type == 24 ? 1 : type == 5 || type == 6 ? 2 : type == 7 || type == 16 || type == 23 ? 3 : 0]++;
            }
        }
        item.addProperty("materialTaskNum", num[0]);
        item.addProperty("wkTaskNum", num[1]);
        item.addProperty("questionTaskNum", num[2]);
        item.addProperty("questionAnswerTaskNum", num[3]);
        return item;
    }

    /** classroomId names a classroom; when it is empty, folderId names a folder. */
    private static JsonObject target(Store store, StandInServer.Request req) {
        String cid = req.param("classroomId", "");
        JsonObject row = cid.isEmpty() ? store.find("folders", "folderId", req.param("folderId", ""))
                : store.find("classrooms", "classroomId", cid);
        return row == null || !active(row) ? null : row;
    }

    private static List<JsonObject> folderRows(Store store, String folderId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : rows(store, "classrooms")) {
            if (active(c) && !folderId.isEmpty() && text(c, "folderId").equals(folderId)) {
                list.add(c);
            }
        }
        return list;
    }

    private static boolean inSharedFolder(Store store, JsonObject c) {
        JsonObject f = store.find("folders", "folderId", text(c, "folderId"));
        return f != null && !text(c, "folderId").isEmpty() && isShared(f) && active(f);
    }

    /** Of the school's teachers; teacherId other than 0 keeps that teacher's rows only. */
    private static boolean visible(Store store, JsonObject row, String schoolId, String teacherId) {
        JsonObject teacher = store.find("teachers", "userId", text(row, "creatorId"));
        return active(row) && teacher != null && text(teacher, "schoolId").equals(schoolId)
                && ("0".equals(teacherId) || text(row, "creatorId").equals(teacherId));
    }

    private static String teacherName(Store store, JsonObject row) {
        JsonObject teacher = store.find("teachers", "userId", text(row, "creatorId"));
        return teacher == null ? text(row, "creator") : text(teacher, "nickName");
    }

    private static String subjectName(Store store, String code) {
        JsonObject s = store.find("subjects", "subjectCode", code);
        return s == null ? "" : text(s, "subjectName");
    }

    private static boolean isShared(JsonObject row) {
        JsonElement v = row.get("shared");
        return v != null && v.isJsonPrimitive() && v.getAsBoolean();
    }

    private static boolean active(JsonObject row) {
        String s = text(row, "state");
        return s.isEmpty() || "active".equals(s);
    }

    private static JsonObject page(List<JsonObject> items, int offset, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < items.size() && page.size() < size; i++) {
            page.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        // isLast compares the end of the requested range with the list size. With offset 20 and
        // size 20 over 35 items, the page holds 15 items and 40>=35 makes isLast true. Over 41
        // items the page is full and isLast is false.
        data.addProperty("isLast", offset + size >= items.size());
        return data;
    }

    private static List<String> csv(String text) {
        List<String> list = new ArrayList<>();
        for (String s : Arrays.asList((text == null ? "" : text).split(","))) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    private static List<JsonObject> rows(Store store, String table) {
        return new ArrayList<>(store.table(table));
    }

    private static String text(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }
}
