package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.HomeRoutes.hasId;
import static standin.HomeRoutes.number;
import static standin.HomeRoutes.owned;
import static standin.HomeRoutes.rows;
import static standin.HomeRoutes.text;
import static standin.PlayerRoutes.task;

/**
 * Stand-in endpoints of the classroom desktop: the class state,
 * the tasks of each desktop (list, make, send to class, sort, default desktop, rename, revoke,
 * copy, lock, import), the sample classroom's update, the follow-ups of a task (not done, not
 * viewed, not corrected, viewing times), a task's note area and the join requests.
 * <p>
 * Tasks live in the table tasks (TaskDetail keys plus changedAt); a desktop's version is the
 * newest change on it (desktopVersions), its removed tasks are kept in deletedTasks, so a list
 * asked for with limitStamp gets what changed since. A classroom's class state is attendClass
 * (0 not held, 1 in class, 2 ended), realStartTime / realEndTime and totalLength (ms held).
 */
class DesktopRoutes {
    static final String TASKS = "tasks";
    private static final String DELETED = "deletedTasks";
    private static final String VERSIONS = "desktopVersions";
    private static final String STUDENT_APPLIES = "studentApplies";
    private static final String CWP_VIEWS = "cwpViews";
    private static final String V4 = "/api/v4/teachers/{uid}/classrooms/{cid}";
    private static final String DESK_TASK = V4 + "/desktops/{did}/tasks/{tid}";
    private static final int SIGN = 13;
    private static final int SIGN_IN = 1;
    private static final int SIGN_OUT = 3;
    private static final int RUNNING = 1;
    private static final int LOCKED = 2;
    private static final int UPDATED = 4;
    private static final long DEFAULT_TIME_LIMIT = 45;

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("GET", V4 + "/latest_data", req -> detail(store, classroom(store, req)));
        server.route("POST", V4 + "/start", req -> changeClass(store, classroom(store, req), true));
        server.route("POST", V4 + "/end", req -> changeClass(store, classroom(store, req), false));
        server.route("GET", V4 + "/desktops/{did}/tasks", req -> list(store, classroom(store, req), req));
        server.route("POST", V4 + "/desktops/{did}/tools/{toolType}/tasks", req -> create(store, classroom(store, req), req));
        server.route("POST", DESK_TASK + "/send", req -> send(store, classroom(store, req), req));
        server.route("GET", V4 + "/desktops/{did}/tasks/sign", req -> runningSign(store, classroom(store, req), req.param("did")));
        server.route("PUT", DESK_TASK + "/memo", req -> {
            JsonObject t = task(store, req.param("tid"));
            t.addProperty("memo", req.param("memo", ""));
            t.addProperty("isMemoVisible", req.longParam("isMemoVisible", 1));
            return changed(store, t);
        });
        server.route("POST", DESK_TASK + "/revocate", req -> revoke(store, classroom(store, req), task(store, req.param("tid"))));
        server.route("PUT", DESK_TASK + "/lock", req -> {
            JsonObject t = task(store, req.param("tid"));
            t.addProperty("taskStatus", "true".equals(req.param("lock")) ? LOCKED : RUNNING);
            return changed(store, t);
        });
        server.route("PUT", DESK_TASK + "/limit", req -> {
            JsonObject t = task(store, req.param("tid"));
            t.addProperty("limited", "true".equals(req.param("limited")));
            t.addProperty("limitTime", req.longParam("limitTime", 0));
            changed(store, t);
            return null;
        });
        server.route("GET", DESK_TASK + "/unviewed", req -> left(store, classroom(store, req), ids(task(store, req.param("tid")), "viewedIds")));
        server.route("POST", "/api/v1/teachers/{uid}/classrooms/{cid}/desktops/{did}/tasks/{tid}/copy", req -> copy(store, classroom(store, req), req));
        server.route("POST", "/api/v1/teachers/{uid}/classrooms/{cid}/desktops/{did}/tasks/ppt/unlock", req -> {
            for (JsonObject t : desktopTasks(store, req.param("did"))) {
                if (number(t, "taskStatus") == LOCKED) {
                    t.addProperty("taskStatus", RUNNING);
                    changed(store, t);
                }
            }
            return null;
        });
        server.route("PUT", "/api/v1/task/sort", req -> sort(store, req));
        server.route("PUT", "/api/v1/alter/task/defaultDesktop", req -> {
            JsonObject t = task(store, req.param("taskId"));
            t.addProperty("defaultDesktopId", req.param("defaultDesktopId", ""));
            t.addProperty("defaultDesktopName", req.param("defaultDesktopName", ""));
            changed(store, t);
            return null;
        });
        server.route("GET", "/api/v1/task/uncompleted", req -> {
            JsonObject t = task(store, req.param("taskId"));
            return left(store, find(store, ClassroomRoutes.CLASSROOMS, text(t, "classroomId")), ids(t, "doneIds"));
        });
        server.route("GET", "/api/v4/classrooms/{cid}/tasks/{tid}/class_record/unCorrection", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("totalNumber", ids(task(store, req.param("tid")), "unCorrectedIds").size());
            return data;
        });
        server.route("GET", "/api/v1/task/viewed/time", req -> viewedTimes(store, req));
        // Nothing in the app saves a note area: the task's own, or zeros.
        server.route("GET", "/api/v1/teachers/{uid}/classrooms/{cid}/tasks/{tid}/note/cache", req -> {
            classroom(store, req);
            JsonObject t = task(store, req.param("tid"));
            JsonObject data = new JsonObject();
            for (String key : new String[]{"teaAreaWidth", "teaAreaHeight", "teaScale"}) {
                data.addProperty(key, t.has(key) ? t.get(key).getAsNumber() : 0);
            }
            return data;
        });
        server.route("GET", "/api/v2/publish/classrooms/{cid}/status", req -> {
            JsonObject data = new JsonObject();
            boolean update = !sampleChanges(store, classroom(store, req)).isEmpty();
            data.addProperty("haveUpdate", update);
            data.addProperty("updateStatus", update ? 1 : 0);
            return data;
        });
        server.route("POST", "/api/v2/publish/generated/classrooms/{cid}/update", req -> update(store, classroom(store, req)));
        server.route("GET", "/api/v1/classroom/{cid}/backup/task", req -> {
            JsonObject data = new JsonObject();
            data.add("page", array(desktopTasks(store, text(classroom(store, req), "backupDesktopId"))));
            return data;
        });
        server.route("PUT", "/api/v1/classroom/{cid}/between/{src}/copy/task", req -> importTasks(store, req));
        server.route("GET", "/api/v1/classroom/apply", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : rows(store, STUDENT_APPLIES)) {
                if (text(a, "classroomId").equals(req.param("classroomId"))) {
                    list.add(a);
                }
            }
            return list;
        });
        server.route("POST", V4 + "/exec_apply", req -> {
            JsonObject c = classroom(store, req);
            JsonObject a = apply(store, STUDENT_APPLIES, "applyId", req.param("applyId"), c);
            if (req.longParam("operation", 0) == 2) {
                addId(c, "stuIds", a.get("stuId"));
            }
            store.table(STUDENT_APPLIES).remove(a);
            return null;
        });
        server.route("GET", "/api/v4/assistant/teachers/{uid}/classrooms/{cid}/apply", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : rows(store, RecycleRoutes.APPLIES)) {
                if (text(a, "classroomId").equals(req.param("cid")) && text(a, "status").equals(req.param("status", "1"))) {
                    list.add(a);
                }
            }
            return list;
        });
        server.route("PUT", "/api/v4/assistant/teachers/{uid}/classrooms/{cid}/exec/apply", req -> {
            JsonObject c = classroom(store, req);
            JsonObject a = apply(store, RecycleRoutes.APPLIES, "id", req.param("applyId"), c);
            boolean agree = req.longParam("operation", 0) == 2;
            if (agree) {
                addId(c, "assistantIds", a.get("applyTeacherId"));
            }
            a.addProperty("status", agree ? 2 : 0);
            return null;
        });
    }

    /** Adds the class state of the classroom to its detail (also the reply of latest_data, start and end). */
    static void addClassState(Store store, JsonObject c, JsonObject data) {
        long now = System.currentTimeMillis();
        long start = number(c, "startTime");
        long attend = number(c, "attendClass");
        long limit = c.has("timeLimit") ? number(c, "timeLimit") : DEFAULT_TIME_LIMIT;
        long held = number(c, "totalLength") + (attend == 1 ? now - number(c, "realStartTime") : 0);
        data.addProperty("attendClass", attend);
        data.addProperty("setClassTime", start > 0);
        data.addProperty("timeLimit", limit);
        data.addProperty("hasTimeLimit", 1);
        data.addProperty("totalLength", held);
        data.addProperty("recentClassroomLength", attend == 1 ? now - number(c, "realStartTime") : 0);
        data.addProperty("remainTime", Math.max(limit * 60_000 - held, 0));
        data.addProperty("intervalTime", start > now ? start - now : 0);
        data.addProperty("toBeContinued", attend == 2 && held < limit * 60_000);
        data.addProperty("realStartTime", number(c, "realStartTime"));
        data.addProperty("realEndTime", number(c, "realEndTime"));
        data.addProperty("classroomType", c.has("sampleClassroomId") ? 2 : 1);
        int teachers = 0;
        for (JsonObject a : rows(store, RecycleRoutes.APPLIES)) {
            teachers += text(a, "classroomId").equals(text(c, "classroomId")) && "1".equals(text(a, "status")) ? 1 : 0;
        }
        data.addProperty("applyNum", teachers);
        data.addProperty("hasNewApply", store.find(STUDENT_APPLIES, "classroomId", text(c, "classroomId")) != null);
    }

    private static JsonObject detail(Store store, JsonObject c) {
        JsonObject data = c.deepCopy();
        addClassState(store, c, data);
        return data;
    }

    /** Class start or end of the YunKeTang client: the new detail. */
    private static Object changeClass(Store store, JsonObject c, boolean start) {
        if (start) {
            startClass(c);
        } else {
            endClass(store, c);
        }
        return detail(store, c);
    }

    private static void startClass(JsonObject c) {
        if (number(c, "attendClass") == 1) {
            throw new StandInServer.Fail(400, "课堂正在上课中");
        }
        c.addProperty("attendClass", 1);
        c.addProperty("realStartTime", System.currentTimeMillis());
        c.addProperty("classroomConsumeStatus", 2);
    }

    private static void endClass(Store store, JsonObject c) {
        if (number(c, "attendClass") != 1) {
            throw new StandInServer.Fail(400, "当前未在上课");
        }
        long now = System.currentTimeMillis();
        c.addProperty("attendClass", 2);
        c.addProperty("realEndTime", now);
        c.addProperty("totalLength", number(c, "totalLength") + now - number(c, "realStartTime"));
        c.addProperty("classroomConsumeStatus", 3);
        for (JsonObject t : desktopTasks(store, text(c, "allDesktopId"))) {
            if (number(t, "taskType") == SIGN && number(t, "taskStatus") == RUNNING) {
                t.addProperty("taskStatus", 2);
                changed(store, t);
            }
        }
    }

    /**
     * The desktop's tasks: with limitStamp 0 all of them (page), else what changed after it
     * (teaChangeList) and what was removed (teaChangeListOfDeleted); t is the desktop's version.
     */
    private static Object list(Store store, JsonObject c, StandInServer.Request req) {
        String did = desktop(c, req.param("did"));
        long since = req.longParam("limitStamp", 0);
        JsonArray page = new JsonArray();
        JsonArray changes = new JsonArray();
        for (JsonObject t : desktopTasks(store, did)) {
            if (since == 0) {
                page.add(t);
            } else if (number(t, "changedAt") > since) {
                changes.add(t);
            }
        }
        JsonArray deleted = new JsonArray();
        for (JsonObject d : rows(store, DELETED)) {
            if (since > 0 && text(d, "desktopId").equals(did) && number(d, "changedAt") > since) {
                deleted.add(d);
            }
        }
        JsonObject version = store.find(VERSIONS, "desktopId", did);
        JsonObject data = new JsonObject();
        data.addProperty("t", version == null ? 0 : number(version, "t"));
        data.add("page", page);
        data.add("teaChangeList", changes);
        data.add("teaChangeListOfDeleted", deleted);
        data.add("classroomDetail", detail(store, c));
        return data;
    }

    /**
     * A task made by a tool: its type is the tool type, its content the request's. A sign task
     * (13) with sign type 1 starts the class and runs until it ends; sign type 3 ends the class.
     */
    private static Object create(Store store, JsonObject c, StandInServer.Request req) {
        String did = desktop(c, req.param("did"));
        int type = (int) req.longParam("toolType", 0);
        JsonObject body = req.body.isJsonObject() ? req.body.getAsJsonObject() : new JsonObject();
        JsonObject t = new JsonObject();
        for (String key : new String[]{"content", "sourceId", "zipUrl", "fileUrl", "cwpUrl", "images", "audios"}) {
            if (body.has(key)) {
                t.add(key, body.get(key).deepCopy());
            }
        }
        String memo = text(body, "memo").isEmpty() ? text(body, "fileName") : text(body, "memo");
        if (type == SIGN) {
            long signType = number(body, "signType");
            if (signType == SIGN_IN) {
                startClass(c);
            } else if (signType == SIGN_OUT) {
                endClass(store, c);
            }
            memo = signType == SIGN_IN ? "上课签到" : signType == SIGN_OUT ? "下课签退" : "点到";
            t.addProperty("signType", signType);
            t.addProperty("taskStatus", signType == SIGN_OUT ? 2 : RUNNING);
        }
        t.addProperty("sendTo", !"false".equals(req.param("sendTo")));
        return add(store, c, did, type, memo.isEmpty() ? name(type) : memo, t);
    }

    /** A prepared task sent to class: a copy on the class desktop; the prepared one is marked sent. */
    private static Object send(Store store, JsonObject c, StandInServer.Request req) {
        JsonObject src = task(store, req.param("tid"));
        if (!text(src, "desktopId").equals(text(c, "backupDesktopId"))) {
            throw new StandInServer.Fail(404, "备课任务不存在");
        }
        if (number(src, "sentMark") == 1) {
            throw new StandInServer.Fail(409, "上课桌面已存在该任务");
        }
        JsonObject t = content(src);
        t.addProperty("backupTaskId", text(src, "taskId"));
        JsonObject sent = add(store, c, text(c, "allDesktopId"), (int) number(src, "taskType"), text(src, "memo"), t);
        src.addProperty("sentMark", 1);
        changed(store, src);
        return sent;
    }

    private static Object copy(Store store, JsonObject c, StandInServer.Request req) {
        JsonObject src = task(store, req.param("tid"));
        return add(store, c, desktop(c, req.param("did")), (int) number(src, "taskType"), text(src, "memo"), content(src));
    }

    /** Revoking a sent task lets its prepared task be sent again; a running sign-in cannot be revoked. */
    private static Object revoke(Store store, JsonObject c, JsonObject t) {
        if (number(t, "taskType") == SIGN && number(t, "taskStatus") == RUNNING && number(c, "attendClass") == 1) {
            throw new StandInServer.Fail(5001, "上课签到正在进行，请下课后再撤回");
        }
        remove(store, t);
        JsonObject prepared = store.find(TASKS, "taskId", text(t, "backupTaskId"));
        if (prepared != null) {
            prepared.addProperty("sentMark", 0);
            changed(store, prepared);
        }
        return null;
    }

    /** The desktop's tasks in the order given (index from 0); the reply lists each task's index. */
    private static Object sort(Store store, StandInServer.Request req) {
        JsonArray order = new JsonArray();
        JsonElement ids = req.body.isJsonObject() ? req.body.getAsJsonObject().get("taskIds") : null;
        int index = 0;
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject t = task(store, id.getAsString());
            if (!text(t, "desktopId").equals(req.param("desktopId"))) {
                throw new StandInServer.Fail(400, "任务不在该桌面");
            }
            t.addProperty("index", index);
            changed(store, t);
            JsonObject item = new JsonObject();
            item.addProperty("taskId", id.getAsString());
            item.addProperty("index", index++);
            order.add(item);
        }
        return order;
    }

    /** The running sign task of the desktop, null when none, and the class state. */
    private static Object runningSign(Store store, JsonObject c, String did) {
        JsonObject data = new JsonObject();
        for (JsonObject t : desktopTasks(store, desktop(c, did))) {
            if (number(t, "taskType") == SIGN && number(t, "taskStatus") == RUNNING) {
                data.add("task", t);
            }
        }
        data.addProperty("attendClass", number(c, "attendClass"));
        return data;
    }

    /** The classroom's students not among done: {userIds, totalNumber}. */
    private static Object left(Store store, JsonObject c, List<String> done) {
        JsonArray userIds = new JsonArray();
        List<String> all = ImRoutes.studentIds(store, text(c, "classroomId"));
        for (String id : all) {
            if (!done.contains(id)) {
                userIds.add(Long.parseLong(id));
            }
        }
        JsonObject data = new JsonObject();
        data.add("userIds", userIds);
        data.addProperty("totalNumber", all.size());
        return data;
    }

    private static Object viewedTimes(Store store, StandInServer.Request req) {
        JsonObject t = task(store, req.param("taskId"));
        List<String> viewed = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonObject v : rows(store, CWP_VIEWS)) {
            if (text(v, "taskId").equals(text(t, "taskId"))) {
                JsonObject s = store.find("students", "userId", text(v, "userId"));
                JsonObject item = new JsonObject();
                item.addProperty("name", s == null ? "" : text(s, "userName"));
                item.addProperty("timeLength", number(v, "timeLength"));
                list.add(item);
                viewed.add(text(v, "userId"));
            }
        }
        int unviewed = 0;
        for (String id : ImRoutes.studentIds(store, text(t, "classroomId"))) {
            unviewed += viewed.contains(id) ? 0 : 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("taskName", text(t, "memo"));
        data.addProperty("unViewedNumber", unviewed);
        data.add("viewedList", list);
        return data;
    }

    /**
     * The sample classroom's prepared tasks that this (formal) classroom does not have as they
     * are now: new ones, changed ones, and taken ones the sample no longer has.
     */
    private static List<JsonObject> sampleChanges(Store store, JsonObject c) {
        List<JsonObject> changes = new ArrayList<>();
        JsonObject sample = find(store, ClassroomRoutes.CLASSROOMS, text(c, "sampleClassroomId"));
        if (sample == null) {
            return changes;
        }
        long taken = number(c, "publishedAt");
        List<JsonObject> mine = desktopTasks(store, text(c, "backupDesktopId"));
        List<String> sampleIds = new ArrayList<>();
        for (JsonObject s : desktopTasks(store, text(sample, "backupDesktopId"))) {
            sampleIds.add(text(s, "taskId"));
            if (number(s, "changedAt") > taken || !has(mine, "sampleTaskId", text(s, "taskId"))) {
                changes.add(s);
            }
        }
        for (JsonObject t : mine) {
            if (t.has("sampleTaskId") && !sampleIds.contains(text(t, "sampleTaskId"))) {
                changes.add(t);
            }
        }
        return changes;
    }

    /** Takes the sample's changes: changed and new tasks marked updated (taskStatus 4). */
    private static Object update(Store store, JsonObject c) {
        List<JsonObject> changes = sampleChanges(store, c);
        String did = text(c, "backupDesktopId");
        JsonArray updated = new JsonArray();
        for (JsonObject s : changes) {
            if (text(s, "desktopId").equals(did)) {
                remove(store, s);
                continue;
            }
            JsonObject mine = null;
            for (JsonObject t : desktopTasks(store, did)) {
                mine = text(t, "sampleTaskId").equals(text(s, "taskId")) ? t : mine;
            }
            JsonObject t = content(s);
            t.addProperty("sampleTaskId", text(s, "taskId"));
            t.addProperty("taskStatus", UPDATED);
            if (mine == null) {
                mine = add(store, c, did, (int) number(s, "taskType"), text(s, "memo"), t);
            } else {
                for (String key : t.keySet()) {
                    mine.add(key, t.get(key).deepCopy());
                }
                mine.addProperty("memo", text(s, "memo"));
                changed(store, mine);
            }
            updated.add(text(mine, "taskId"));
        }
        c.addProperty("publishedAt", stamp(store));
        JsonObject data = new JsonObject();
        data.add("updatedTaskIds", updated);
        return data;
    }

    /** Copies the chosen prepared tasks of another of the teacher's classrooms onto this one's prepare desktop. */
    private static Object importTasks(Store store, StandInServer.Request req) {
        JsonObject c = classroom(store, req);
        JsonObject src = find(store, ClassroomRoutes.CLASSROOMS, req.param("src"));
        if (src == null) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        JsonElement ids = req.body.isJsonObject() ? req.body.getAsJsonObject().get("taskIdList") : null;
        for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
            JsonObject t = task(store, id.getAsString());
            if (!text(t, "desktopId").equals(text(src, "backupDesktopId"))) {
                throw new StandInServer.Fail(400, "任务不属于该课堂");
            }
            add(store, c, text(c, "backupDesktopId"), (int) number(t, "taskType"), text(t, "memo"), content(t));
        }
        return null;
    }

    /** A new task at the end of the desktop, with a new id; the desktop's version moves on. */
    private static JsonObject add(Store store, JsonObject c, String did, int type, String memo, JsonObject t) {
        int index = 0;
        for (JsonObject other : desktopTasks(store, did)) {
            index = (int) Math.max(index, number(other, "index") + 1);
        }
        t.addProperty("taskId", String.valueOf(store.nextId()));
        t.addProperty("desktopId", did);
        t.addProperty("classroomId", text(c, "classroomId"));
        t.addProperty("taskType", type);
        t.addProperty("itemType", type);
        t.addProperty("memo", memo);
        t.addProperty("isMemoVisible", 1);
        t.addProperty("index", index);
        t.addProperty("createTime", System.currentTimeMillis());
        if (!t.has("taskStatus")) {
            t.addProperty("taskStatus", RUNNING);
        }
        if (!t.has("sentMark")) {
            t.addProperty("sentMark", 0);
        }
        store.table(TASKS).add(t);
        return changed(store, t);
    }

    /** The task's content, for a copy: all but its identity, place and server bookkeeping. */
    private static JsonObject content(JsonObject src) {
        JsonObject t = src.deepCopy();
        for (String key : new String[]{"taskId", "desktopId", "classroomId", "index", "createTime", "changedAt",
                "sentMark", "backupTaskId", "sampleTaskId", "doneIds", "viewedIds", "viewedNum", "completedNum"}) {
            t.remove(key);
        }
        return t;
    }

    private static JsonObject changed(Store store, JsonObject t) {
        long now = stamp(store);
        t.addProperty("changedAt", now);
        version(store, text(t, "desktopId"), now);
        return t;
    }

    private static void remove(Store store, JsonObject t) {
        store.table(TASKS).remove(t);
        long now = stamp(store);
        JsonObject d = new JsonObject();
        d.addProperty("taskId", text(t, "taskId"));
        d.addProperty("desktopId", text(t, "desktopId"));
        d.addProperty("changedAt", now);
        store.table(DELETED).add(d);
        version(store, text(t, "desktopId"), now);
    }

    private static void version(Store store, String did, long t) {
        synchronized (store.table(VERSIONS)) {
            JsonObject v = store.find(VERSIONS, "desktopId", did);
            if (v == null) {
                v = new JsonObject();
                v.addProperty("desktopId", did);
                store.table(VERSIONS).add(v);
            }
            v.addProperty("t", t);
        }
    }

    /** Change stamps: the time, always after the last one given. */
    private static long stamp(Store store) {
        synchronized (DesktopRoutes.class) {
            JsonObject last = store.find("stamps", "name", "desktop");
            if (last == null) {
                last = new JsonObject();
                last.addProperty("name", "desktop");
                store.table("stamps").add(last);
            }
            long t = Math.max(System.currentTimeMillis(), number(last, "t") + 1);
            last.addProperty("t", t);
            return t;
        }
    }

    /** The desktop's tasks by index. */
    static List<JsonObject> desktopTasks(Store store, String did) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : rows(store, TASKS)) {
            if (text(t, "desktopId").equals(did)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong(t -> number(t, "index")));
        return list;
    }

    /** The classroom of the path, else 404; with a uid in the path, only the teacher's (or assistant's). */
    static JsonObject classroom(Store store, StandInServer.Request req) {
        JsonObject c = find(store, ClassroomRoutes.CLASSROOMS, req.param("cid"));
        String uid = req.param("uid");
        if (c == null || uid != null && !owned(c, uid) && !hasId(c.get("assistantIds"), uid)) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        return c;
    }

    private static String desktop(JsonObject c, String did) {
        if (!did.equals(text(c, "backupDesktopId")) && !did.equals(text(c, "allDesktopId"))) {
            throw new StandInServer.Fail(404, "桌面不存在");
        }
        return did;
    }

    private static JsonObject apply(Store store, String table, String key, String id, JsonObject c) {
        JsonObject a = store.find(table, key, id);
        if (a == null || !text(a, "classroomId").equals(text(c, "classroomId"))) {
            throw new StandInServer.Fail(404, "申请不存在");
        }
        return a;
    }

    private static JsonObject find(Store store, String table, String id) {
        return id == null || id.isEmpty() ? null : store.find(table, "classroomId", id);
    }

    private static void addId(JsonObject row, String key, JsonElement id) {
        if (!row.has(key) || !row.get(key).isJsonArray()) {
            row.add(key, new JsonArray());
        }
        if (!hasId(row.get(key), id.getAsString())) {
            row.getAsJsonArray(key).add(id);
        }
    }

    /** The ids of the task's field, a JSON array or comma-separated text. */
    static List<String> ids(JsonObject t, String key) {
        List<String> ids = new ArrayList<>();
        JsonElement v = t.get(key);
        if (v != null && v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else if (v != null && v.isJsonPrimitive()) {
            ids.addAll(HomeRoutes.ids(v.getAsString()));
        }
        return ids;
    }

    private static boolean has(List<JsonObject> rows, String key, String value) {
        for (JsonObject r : rows) {
            if (text(r, key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** The default name of a task of a tool type. */
    private static String name(int type) {
        switch (type) {
            case 1:
                return "文字";
            case 2:
                return "图片";
            case 4:
                return "音频";
            case 23:
                return "问答";
            default:
                return "任务";
        }
    }
}
