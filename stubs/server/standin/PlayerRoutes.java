package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints for the micro-lesson player: mark points, narration rule choices, task detail.
 * Mark points live in the table markPoints (MarkpointRes keys plus taskId); a material whose task
 * is gone from the tasks table is reported with sourceStatus 1.
 */
class PlayerRoutes {
    private static final String POINTS = "/api/v1/teachers/{uid}/classrooms/{cid}/desktops/{did}/tasks/{tid}/cwp_mark_points";

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("POST", POINTS, req -> {
            task(store, req.param("tid"));
            JsonObject row = req.body.getAsJsonObject().deepCopy();
            String id = String.valueOf(store.nextId());
            row.addProperty("cwpMarkpointId", id);
            row.addProperty("eventId", id);
            row.addProperty("ancestorsCwpMarkPointId", id);
            row.addProperty("taskId", req.param("tid"));
            store.table("markPoints").add(row);
            return reply(store, row);
        });
        server.route("PUT", POINTS + "/{id}", req -> {
            JsonObject row = point(store, req.param("tid"), req.param("id"));
            synchronized (store.table("markPoints")) {
                for (String key : req.body.getAsJsonObject().keySet()) {
                    if (!key.equals("cwpMarkpointId")) {
                        row.add(key, req.body.getAsJsonObject().get(key).deepCopy());
                    }
                }
            }
            return reply(store, row);
        });
        server.route("DELETE", POINTS + "/{id}", req -> {
            store.table("markPoints").remove(point(store, req.param("tid"), req.param("id")));
            return null;
        });
        // The task's points by use type, then offset; mediaTime (the course length) changes nothing here.
        server.route("POST", "/api/v1/teachers/{uid}/classrooms/{cid}/desktops/{did}/tasks/{tid}/startCwpMark", req -> {
            task(store, req.param("tid"));
            List<JsonObject> list = new ArrayList<>();
            synchronized (store.table("markPoints")) {
                for (JsonObject row : store.table("markPoints")) {
                    if (req.param("tid").equals(row.get("taskId").getAsString())) {
                        list.add(reply(store, row));
                    }
                }
            }
            list.sort(Comparator.comparingInt((JsonObject o) -> intOf(o, "useType")).thenComparingInt(o -> intOf(o, "offset")));
            return list;
        });
        server.route("GET", "/api/v1/cwp_mark_points/choice/{type}", req -> Collections.singletonMap("smallRules", choices(req.param("type"))));
        server.route("GET", "/api/v1/tea/classroom/taskDetail", req -> {
            JsonObject row = task(store, req.param("taskId"));
            JsonObject data = new JsonObject();
            JsonObject material = row.has("material") ? row.getAsJsonObject("material") : new JsonObject();
            if (!material.has("images")) {
                material.add("images", new JsonArray());
            }
            data.add("material", material);
            return data;
        });
    }

    /** Choices of the "most chosen option" narration rule for a question type. */
    private static List<String> choices(String type) {
        switch (type) {
            case "2":
                return Arrays.asList("读懂了", "没读懂");
            case "3":
                return Arrays.asList("听懂了", "没听懂");
            case "4":
                return Arrays.asList("A", "B", "C", "D");
            default:
                return Collections.emptyList();
        }
    }

    static JsonObject task(Store store, String taskId) {
        JsonObject task = store.find("tasks", "taskId", taskId);
        if (task == null) {
            throw new StandInServer.Fail(404, "任务不存在");
        }
        return task;
    }

    private static JsonObject point(Store store, String taskId, String id) {
        JsonObject row = store.find("markPoints", "cwpMarkpointId", id);
        if (row == null || !taskId.equals(row.get("taskId").getAsString())) {
            throw new StandInServer.Fail(404, "打点不存在");
        }
        return row;
    }

    /** The row as the app reads it: its attachments as cwpMarkAttacthmentResList, each source's state. */
    private static JsonObject reply(Store store, JsonObject row) {
        JsonObject res = row.deepCopy();
        JsonArray attachments = new JsonArray();
        JsonElement reqs = row.get("cwpMarkAttacthmentReqList");
        if (reqs != null && reqs.isJsonArray()) {
            for (JsonElement e : reqs.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("sourceStatus", sourceStatus(store, a.get("materialTaskId")));
                attachments.add(a);
            }
        }
        res.add("cwpMarkAttacthmentResList", attachments);
        res.addProperty("sourceStatus", intOf(row, "eventType") == 3 ? sourceStatus(store, row.get("materialTaskId")) : 0);
        return res;
    }

    private static int sourceStatus(Store store, JsonElement taskId) {
        return taskId == null || taskId.isJsonNull() || store.find("tasks", "taskId", taskId.getAsString()) == null ? 1 : 0;
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }
}
