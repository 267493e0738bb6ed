package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in endpoints for quick answer. A quick answer is one row of the
 * table quickAnswers per desktop it runs on (the answer list item the client parses, plus "ended"),
 * sharing a parentAnswerId. Starting one ends the classroom's running one and tells its students
 * (60001); a student's answer sent to the server (60003, data {answerMsg{msg}}) is numbered, kept
 * and relayed to the teacher, unless the quick answer is paused (status 2) or ended; ending it
 * tells the students (60002).
 */
class QuickAnswerRoutes {
    private static final String TABLE = "quickAnswers";
    private static final String CLASSROOM = "/api/v4/quickAnswer/classrooms/{cid}";

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("POST", "/api/v5/quickAnswer/classrooms/{cid}/teachers/{uid}/startQuickAnswer", req -> {
            String cid = req.param("cid");
            end(server, running(store, cid, ""));
            String parentId = String.valueOf(store.nextId());
            JsonArray answerList = new JsonArray();
            for (String desktopId : req.param("desktopIds", "").split(",")) {
                JsonObject sub = new JsonObject();
                sub.addProperty("id", String.valueOf(store.nextId()));
                sub.addProperty("classroomId", cid);
                sub.addProperty("desktopId", desktopId);
                sub.addProperty("userId", req.longParam("uid", 0));
                sub.addProperty("parentAnswerId", parentId);
                sub.addProperty("oldParticipation", 0);
                sub.addProperty("participation", 0);
                sub.addProperty("taskId", req.param("ancestorsCwpMarkPointId", ""));
                sub.addProperty("classroomStudentCount", ImRoutes.studentIds(store, cid).size());
                sub.addProperty("status", 1);
                sub.add("answerMsgs", new JsonArray());
                sub.addProperty("ended", false);
                store.table(TABLE).add(sub);
                answerList.add(sub);
            }
            JsonObject open = new JsonObject();
            open.addProperty("isOpen", true);
            open.addProperty("id", parentId);
            open.addProperty("startTime", System.currentTimeMillis());
            open.addProperty("currentTime", 0);
            server.im.pushToStudents(cid, 60001, open.toString());
            JsonObject data = new JsonObject();
            data.addProperty("parentAnswerId", parentId);
            data.add("answerList", answerList);
            return data;
        });
        server.route("DELETE", "/api/v4/quickAnswer/classrooms/{cid}/teachers/{uid}/endQuickAnswer", req -> {
            end(server, running(store, req.param("cid"), req.param("desktopIds", "")));
            return null;
        });
        server.route("GET", CLASSROOM + "/detail", req -> running(store, req.param("cid"), req.param("desktopIds", "")));
        // op 2 pauses (the teacher explains), 1 resumes; the reply is the new state.
        server.route("PATCH", CLASSROOM + "/operationType/{op}", req -> {
            List<JsonObject> subs = running(store, req.param("cid"), "");
            if (subs.isEmpty()) {
                throw new StandInServer.Fail(404, "快答已结束");
            }
            int op = Integer.parseInt(req.param("op"));
            for (JsonObject sub : subs) {
                sub.addProperty("status", op);
            }
            return op;
        });
        server.route("GET", CLASSROOM + "/notparticipants", req -> {
            List<String> ids = ImRoutes.studentIds(store, req.param("cid"));
            for (JsonObject sub : running(store, req.param("cid"), req.param("desktopIds", ""))) {
                for (JsonElement msg : sub.getAsJsonArray("answerMsgs")) {
                    ids.remove(msg.getAsJsonObject().get("userId").getAsString());
                }
            }
            return ids;
        });
        server.im.onMessage(60003, m -> answer(server, m));
    }

    /** A student's answer: numbered within its desktop (index) and its quick answer (parentIndex). */
    private static void answer(StandInServer server, JsonObject m) {
        List<JsonObject> subs = running(server.store, ImRoutes.text(m, "classroomId"), "");
        JsonObject sub = null;
        for (JsonObject s : subs) {
            if (sub == null || s.get("desktopId").getAsString().equals(ImRoutes.text(m, "desktopId"))) {
                sub = s;
            }
        }
        if (sub == null || sub.get("status").getAsInt() == 2) {
            return;
        }
        String studentId = m.get("from").getAsString();
        JsonObject sent = JsonParser.parseString(m.get("data").getAsString()).getAsJsonObject().getAsJsonObject("answerMsg");
        JsonObject student = server.store.find("students", "userId", studentId);
        JsonObject answerMsg = new JsonObject();
        synchronized (server.store.table(TABLE)) {
            int parentIndex = 1;
            for (JsonObject s : server.store.table(TABLE)) {
                if (s.get("parentAnswerId").equals(sub.get("parentAnswerId"))) {
                    parentIndex += s.getAsJsonArray("answerMsgs").size();
                }
            }
            answerMsg.addProperty("index", sub.getAsJsonArray("answerMsgs").size() + 1);
            answerMsg.addProperty("parentIndex", parentIndex);
            answerMsg.addProperty("userId", Long.parseLong(studentId));
            answerMsg.addProperty("userName", student == null ? "" : student.get("userName").getAsString());
            answerMsg.addProperty("answerTime", System.currentTimeMillis());
            answerMsg.addProperty("msg", sent.get("msg").getAsString());
            sub.getAsJsonArray("answerMsgs").add(answerMsg);
            sub.addProperty("participation", sub.get("participation").getAsInt() + 1);
        }
        JsonObject relay = new JsonObject();
        relay.add("classroomId", sub.get("classroomId"));
        relay.add("desktopId", sub.get("desktopId"));
        relay.add("id", sub.get("id"));
        relay.add("answerMsg", answerMsg);
        server.im.pushFromServer(sub.get("userId").getAsInt(), 60003, relay.toString());
    }

    private static void end(StandInServer server, List<JsonObject> subs) {
        for (JsonObject sub : subs) {
            sub.addProperty("ended", true);
            JsonObject close = new JsonObject();
            close.add("classroomId", sub.get("classroomId"));
            close.add("desktopId", sub.get("desktopId"));
            close.add("id", sub.get("id"));
            server.im.pushToStudents(sub.get("classroomId").getAsString(), 60002, close.toString());
        }
    }

    /** The classroom's running quick answer on these desktops (CSV; empty: all). */
    private static List<JsonObject> running(Store store, String classroomId, String desktopIds) {
        List<String> desktops = Arrays.asList(desktopIds.split(","));
        List<JsonObject> subs = new ArrayList<>();
        synchronized (store.table(TABLE)) {
            for (JsonObject sub : store.table(TABLE)) {
                if (!sub.get("ended").getAsBoolean() && classroomId.equals(sub.get("classroomId").getAsString())
                        && (desktopIds.isEmpty() || desktops.contains(sub.get("desktopId").getAsString()))) {
                    subs.add(sub);
                }
            }
        }
        return subs;
    }
}
