package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in endpoints for start, tool menu, classroom lists, folders, copy, delete and archive.
 * A teacher's classrooms are those it created and those it assists in.
 * An item is at the top level of the home when it has no folder or its folder is in another state
 * (as RecycleRoutes reads the bin and the archive). Delete and archive are RecycleRoutes' moves;
 * the row helpers below serve both files.
 */
class HomeRoutes {
    static final String ACTIVE = "active";

    static void install(StandInServer server) {
        Store store = server.store;
        seedTools(store);
        server.route("GET", "/api/v4/app/tea/start", req -> start(store, req));
        server.route("GET", "/api/v1/teachers/{uid}/subjects", req -> {
            JsonElement subjects = teacher(store, req.param("uid")).get("subjects");
            return subjects == null ? new JsonArray() : subjects;
        });
        server.route("GET", "/api/v1/tool/appType/{type}", req -> {
            JsonArray tools = new JsonArray();
            for (JsonObject t : rows(store, "tools")) {
                if (text(t, "appType").equals(req.param("type"))) {
                    tools.add(t);
                }
            }
            JsonObject data = new JsonObject();
            data.add("tools", tools);
            return data;
        });
        server.route("GET", "/api/v2/teachers/{uid}/classrooms", req -> "3".equals(req.param("type")) || "4".equals(req.param("type"))
                ? RecycleRoutes.folderClassrooms(store, req) : list(store, req));
        server.route("POST", "/api/v2/classrooms/copy", req -> copy(store, req));
        server.route("DELETE", "/api/v2/teachers/{uid}/home", req -> RecycleRoutes.move(store, req, ACTIVE, RecycleRoutes.RECYCLE));
        server.route("DELETE", "/api/v2/archive/teachers/{uid}/home", req -> RecycleRoutes.move(store, req, ACTIVE, RecycleRoutes.ARCHIVE));
        server.route("GET", "/api/v2/teachers/{uid}/folders", req -> folders(store, req));
        server.route("POST", "/api/v2/teachers/{uid}/folder", req -> {
            JsonObject folder = new JsonObject();
            folder.addProperty("folderId", String.valueOf(store.nextId()));
            folder.addProperty("folderName", folderName(store, req));
            folder.addProperty("creatorId", req.longParam("uid", 0));
            folder.addProperty("itemType", 2);
            folder.addProperty("createTime", System.currentTimeMillis());
            folder.addProperty("state", ACTIVE);
            folder.addProperty("shared", false);
            store.table("folders").add(folder);
            return folderItem(store, folder);
        });
        server.route("PUT", "/api/v2/teachers/{uid}/folders/{fid}", req -> {
            String name = folderName(store, req);
            ownFolder(store, req).addProperty("folderName", name);
            return null;
        });
        server.route("POST", "/api/v2/teachers/{uid}/folders/{fid}/classrooms", req -> {
            String folderId = "root".equals(req.param("fid")) ? "" : text(ownFolder(store, req), "folderId");
            for (String id : ids(req.param("classroomIds"))) {
                JsonObject c = store.find("classrooms", "classroomId", id);
                if (c == null || !owned(c, req.param("uid")) || !ACTIVE.equals(state(c))) {
                    throw new StandInServer.Fail(404, "课堂不存在");
                }
                c.addProperty("folderId", folderId);
            }
            return null;
        });
    }

    /** The classroom tools of the teacher app (appType 2), in menu order. */
    private static void seedTools(Store store) {
        String[][] tools = {{"1", "文字"}, {"2", "图片"}, {"3", "白板"}, {"4", "音频"}, {"5", "选择题"}, {"6", "填空题"},
                {"7", "主观题"}, {"10", "微课"}, {"12", "涂鸦"}, {"23", "问答"}, {"17", "资源"}, {"25", "导入"}};
        for (String[] t : tools) {
            JsonObject tool = new JsonObject();
            tool.addProperty("appType", 2);
            tool.addProperty("toolType", Long.parseLong(t[0]));
            tool.addProperty("name", t[1]);
            tool.addProperty("isTitle", 0);
            tool.addProperty("tasksrc", "");
            store.table("tools").add(tool);
        }
    }

    /**
     * The teacher's school classes and own groups, their students and memberships, so the app can
     * keep them locally; vipUser from the teacher row.
     */
    private static Object start(Store store, StandInServer.Request req) {
        String uid = req.param("userId", "");
        JsonObject teacher = teacher(store, uid);
        JsonArray classes = new JsonArray();
        Set<String> classIds = new HashSet<>();
        for (JsonObject c : rows(store, "classes")) {
            if (!"1".equals(text(c, "classType")) || text(c, "ownerId").equals(uid)) {
                classes.add(c);
                classIds.add(text(c, "classId"));
            }
        }
        JsonArray relations = new JsonArray();
        JsonArray students = new JsonArray();
        Set<String> stuIds = new HashSet<>();
        for (JsonObject r : rows(store, "classStudents")) {
            if (classIds.contains(text(r, "classId"))) {
                relations.add(r);
                JsonObject s = store.find("students", "userId", text(r, "stuId"));
                if (s != null && stuIds.add(text(s, "userId"))) {
                    students.add(s);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("t", System.currentTimeMillis());
        data.addProperty("vipUser", "true".equals(text(teacher, "vipUser")));
        data.addProperty("nickName", text(teacher, "nickName"));
        data.add("classes", classes);
        data.add("students", students);
        data.add("relations", relations);
        return data;
    }

    /**
     * requestType 1 (calendar): the classrooms whose start time is in [startTime, endTime), in
     * whatever folder. Otherwise the items of folderId, or of the top level: folders first. Both
     * keep only classrooms of the class in filters and order by name (0), creation (1) or class
     * time (2), newest first.
     */
    private static Object list(Store store, StandInServer.Request req) {
        String uid = req.param("uid");
        String folderId = req.param("folderId", "");
        boolean calendar = "1".equals(req.param("requestType"));
        long from = req.longParam("startTime", 0);
        long to = req.longParam("endTime", 0);
        String classFilter = classFilter(req.param("filters"));
        boolean showArchive = "true".equals(req.param("showArchive"));
        int order = (int) req.longParam("order", 1);
        List<JsonObject> folders = new ArrayList<>();
        List<JsonObject> classrooms = new ArrayList<>();
        if (!calendar && folderId.isEmpty()) {
            for (JsonObject f : rows(store, "folders")) {
                if (owned(f, uid) && ACTIVE.equals(state(f))) {
                    folders.add(folderItem(store, f));
                }
            }
        }
        int consume = 0;
        for (JsonObject c : rows(store, "classrooms")) {
            boolean live = ACTIVE.equals(state(c)) || showArchive && "archive".equals(state(c));
            if (!live || !(owned(c, uid) || hasId(c.get("assistantIds"), uid))
                    || text(c, "classroomId").equals(req.param("filterClassroomId", ""))
                    || !req.param("subject", text(c, "subject")).equals(text(c, "subject"))
                    || !classFilter.isEmpty() && !hasId(c.get("classIds"), classFilter)) {
                continue;
            }
            long start = number(c, "startTime");
            boolean in = calendar ? start >= from && start < to
                    : folderId.equals(text(c, "folderId")) || folderId.isEmpty() && !inActiveFolder(store, c);
            if (in) {
                JsonObject item = classItem(store, c, uid);
                classrooms.add(item);
                consume = Math.max(consume, "2".equals(text(item, "classroomConsumeStatus")) ? 2 : 0);
            }
        }
        if (calendar) {
            classrooms.sort(Comparator.comparingLong(c -> number(c, "startTime")));
        } else {
            sort(folders, order, "folderName");
            sort(classrooms, order, "classroomName");
        }
        folders.addAll(classrooms);
        JsonObject data = page(folders, (int) req.longParam("offset", 0), (int) req.longParam("size", 20));
        data.addProperty("classroomConsumeStatus", consume);
        return data;
    }

    private static void sort(List<JsonObject> items, int order, String nameKey) {
        if (order == 0) {
            items.sort(Comparator.comparing(i -> text(i, nameKey)));
        } else {
            String key = order == 2 ? "startTime" : "createTime";
            items.sort((a, b) -> Long.compare(number(b, key), number(a, key)));
        }
    }

    /** The class id that filters (JSON list of filter items, code = class id), "" for none / all. */
    private static String classFilter(String filters) {
        if (filters == null || filters.isEmpty()) {
            return "";
        }
        for (JsonElement f : JsonParser.parseString(filters).getAsJsonArray()) {
            String code = text(f.getAsJsonObject(), "code");
            if (!code.isEmpty() && !"0".equals(code)) {
                return code;
            }
        }
        return "";
    }

    /**
     * A classroom as a list item: its class names, the server time, its timeStatus, and its class
     * state (2 in class, 3 over) from its times unless the classroom holds them.
     */
    private static JsonObject classItem(Store store, JsonObject c, String uid) {
        JsonObject item = c.deepCopy();
        item.addProperty("itemType", 1);
        item.addProperty("currentSystemTime", System.currentTimeMillis());
        item.addProperty("assistant", !owned(c, uid));
        StringBuilder names = new StringBuilder();
        for (JsonElement id : array(c, "classIds")) {
            JsonObject cls = store.find("classes", "classId", id.getAsString());
            if (cls != null) {
                names.append(names.length() > 0 ? "、" : "").append(text(cls, "className"));
            }
        }
        item.addProperty("className", names.toString());
        item.addProperty("timeStatus", timeStatus(c));
        item.addProperty("classroomConsumeStatus", consumeStatus(c));
        return item;
    }

    /** A folder as a list item: its classroom count, how many are today and whether one is in class. */
    private static JsonObject folderItem(Store store, JsonObject f) {
        JsonObject item = f.deepCopy();
        int num = 0;
        int today = 0;
        int consume = 0;
        for (JsonObject c : rows(store, "classrooms")) {
            if (ACTIVE.equals(state(c)) && text(c, "folderId").equals(text(f, "folderId"))) {
                JsonObject ci = classItem(store, c, text(f, "creatorId"));
                num++;
                today += "1".equals(text(ci, "timeStatus")) ? 1 : 0;
                consume = "2".equals(text(ci, "classroomConsumeStatus")) ? 2 : consume;
            }
        }
        item.addProperty("itemType", 2);
        item.addProperty("classroomNum", num);
        item.addProperty("todayClassroomNum", today);
        item.addProperty("classroomConsumeStatus", consume);
        return item;
    }

    /**
     * The teacher's folders by page (0-based), with the name offered for a new one. totalPage is
     * the index of the last page, as PackageTask reads it (hasMore = page != totalPage).
     */
    private static Object folders(Store store, StandInServer.Request req) {
        List<JsonObject> items = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (JsonObject f : rows(store, "folders")) {
            if (owned(f, req.param("uid")) && ACTIVE.equals(state(f))) {
                items.add(folderItem(store, f));
                names.add(text(f, "folderName"));
            }
        }
        sort(items, 1, "folderName");
        int size = Math.max(1, (int) req.longParam("size", 20));
        String name = "新建文件夹";
        for (int n = 2; names.contains(name); n++) {
            name = "新建文件夹" + n;
        }
        JsonObject data = page(items, (int) req.longParam("page", 0) * size, size);
        data.addProperty("totalPage", Math.max(items.size() - 1, 0) / size);
        data.addProperty("lastDefaultFolderName", name);
        return data;
    }

    /** A new folder name of the request: not empty, not the name of another active folder. */
    private static String folderName(Store store, StandInServer.Request req) {
        String name = req.param("folderName", "").trim();
        if (name.isEmpty()) {
            throw new StandInServer.Fail(400, "文件夹名称不能为空");
        }
        for (JsonObject f : rows(store, "folders")) {
            if (owned(f, req.param("uid")) && ACTIVE.equals(state(f)) && name.equals(text(f, "folderName"))
                    && !text(f, "folderId").equals(req.param("fid", ""))) {
                throw new StandInServer.Fail(400, "文件夹名称已存在");
            }
        }
        return name;
    }

    private static JsonObject ownFolder(Store store, StandInServer.Request req) {
        JsonObject f = store.find("folders", "folderId", req.param("fid"));
        if (f == null || !owned(f, req.param("uid")) || !ACTIVE.equals(state(f))) {
            throw new StandInServer.Fail(404, "文件夹不存在");
        }
        return f;
    }

    /**
     * Copies the listed classrooms, and folders with their classrooms, into folderId ("" / "null"
     * for the top level): new ids and desktops, the prepare-desktop tasks copied, no class time.
     */
    private static Object copy(Store store, StandInServer.Request req) {
        String uid = req.param("userId", "");
        String into = req.param("folderId", "");
        into = "null".equals(into) ? "" : into;
        for (String id : ids(req.param("classroomIds"))) {
            JsonObject c = store.find("classrooms", "classroomId", id);
            JsonObject f = store.find("folders", "folderId", id);
            if (c != null && owned(c, uid) && ACTIVE.equals(state(c))) {
                copyClassroom(store, c, into);
            } else if (f != null && owned(f, uid) && ACTIVE.equals(state(f))) {
                JsonObject folder = f.deepCopy();
                folder.addProperty("folderId", String.valueOf(store.nextId()));
                folder.addProperty("folderName", text(f, "folderName") + "副本");
                folder.addProperty("createTime", System.currentTimeMillis());
                folder.addProperty("shared", false);
                store.table("folders").add(folder);
                for (JsonObject inner : rows(store, "classrooms")) {
                    if (id.equals(text(inner, "folderId")) && ACTIVE.equals(state(inner))) {
                        copyClassroom(store, inner, text(folder, "folderId"));
                    }
                }
            } else {
                throw new StandInServer.Fail(404, "课堂不存在");
            }
        }
        return null;
    }

    private static void copyClassroom(Store store, JsonObject src, String folderId) {
        JsonObject c = src.deepCopy();
        String cid = String.valueOf(store.nextId());
        String prepare = String.valueOf(store.nextId());
        c.addProperty("classroomId", cid);
        c.addProperty("classroomName", text(src, "classroomName") + "副本");
        c.addProperty("folderId", folderId);
        c.addProperty("backupDesktopId", prepare);
        c.addProperty("allDesktopId", String.valueOf(store.nextId()));
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("shared", false);
        c.addProperty("timeStatus", 4);
        c.remove("startTime");
        c.remove("endTime");
        c.remove("classroomConsumeStatus");
        store.table("classrooms").add(c);
        for (JsonObject t : rows(store, "tasks")) {
            if (text(t, "desktopId").equals(text(src, "backupDesktopId"))) {
                JsonObject task = t.deepCopy();
                task.addProperty("taskId", String.valueOf(store.nextId()));
                task.addProperty("desktopId", prepare);
                task.addProperty("classroomId", cid);
                store.table("tasks").add(task);
            }
        }
    }

    private static JsonObject teacher(Store store, String uid) {
        JsonObject t = store.find("teachers", "userId", uid);
        if (t == null) {
            throw new StandInServer.Fail(404, "未找到教师信息");
        }
        return t;
    }

    /** The timeStatus the app reads (server.md §4.1): 1 starts today, 4 has no class time, 2 another day. */
    /**
     * Whether the classroom is held, as the app reads classroomConsumeStatus: 2 in class and 3 over
     * (by its times, or as stored by a class start or end), else 1 when it starts today, 4 not held.
     */
    static int consumeStatus(JsonObject c) {
        long stored = c.has("classroomConsumeStatus") ? number(c, "classroomConsumeStatus") : 0;
        long start = number(c, "startTime");
        long end = number(c, "endTime");
        long now = System.currentTimeMillis();
        if (stored == 2 || stored == 3) {
            return (int) stored;
        }
        if (start > 0 && start <= now && now < end) {
            return 2;
        }
        return end > 0 && end <= now ? 3 : timeStatus(c) == 1 ? 1 : 4;
    }

    static int timeStatus(JsonObject c) {
        long start = number(c, "startTime");
        ZoneId zone = ZoneId.systemDefault();
        return start <= 0 ? 4 : Instant.ofEpochMilli(start).atZone(zone).toLocalDate().equals(LocalDate.now(zone)) ? 1 : 2;
    }

    /** The items from offset, at most size of them, as {page, isLast}. */
    static JsonObject page(List<JsonObject> items, int offset, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < items.size() && page.size() < size; i++) {
            page.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("page", page);
        data.addProperty("isLast", offset + size >= items.size());
        return data;
    }

    private static boolean inActiveFolder(Store store, JsonObject c) {
        JsonObject f = store.find("folders", "folderId", text(c, "folderId"));
        return f != null && ACTIVE.equals(state(f));
    }

    static String state(JsonObject row) {
        String s = text(row, "state");
        return s.isEmpty() ? ACTIVE : s;
    }

    static boolean owned(JsonObject row, String uid) {
        return text(row, "creatorId").equals(uid);
    }

    static boolean hasId(JsonElement ids, String id) {
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                if (e.getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
    }

    static long number(JsonObject o, String key) {
        String v = text(o, key);
        return v.isEmpty() ? 0 : Long.parseLong(v);
    }

    static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : (csv == null ? "" : csv).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    static List<JsonObject> rows(Store store, String table) {
        List<JsonObject> rows = store.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }
}
