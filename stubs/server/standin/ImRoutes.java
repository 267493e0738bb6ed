package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM channel. POST /im/messages stores a message the app sends ({type, data, createBy, from,
 * target, targetIds, classroomId, desktopId}) and queues it for the teachers it targets
 * (target "teacher"); GET /im/messages?userId= hands a teacher the queued messages and empties
 * the queue. Tests read what was sent and push messages to a teacher.
 */
public class ImRoutes {
    private final List<JsonObject> sent = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> inboxes = new ConcurrentHashMap<>();

    ImRoutes(StandInServer server) {
        server.route("POST", "/im/messages", req -> {
            JsonObject m = req.body.getAsJsonObject();
            sent.add(m);
            if ("teacher".equals(req.param("target"))) {
                for (String id : req.param("targetIds", "").split(",")) {
                    push(id.trim(), m);
                }
            }
            return null;
        });
        server.route("GET", "/im/messages", req -> take(req.param("userId", "")));
    }

    /** Every message the app sent, oldest first. */
    public List<JsonObject> sent() {
        return new ArrayList<>(sent);
    }

    /** The sent messages of one type. */
    public List<JsonObject> sent(int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : sent) {
            if (m.get("type").getAsInt() == type) {
                list.add(m);
            }
        }
        return list;
    }

    /** A message from the server (from 0) to the teacher. */
    public void pushFromServer(int teacherId, int type, String data) {
        push(String.valueOf(teacherId), message(0, teacherId, type, data));
    }

    /** A message from a student to the teacher. */
    public void pushFromStudent(int teacherId, int studentId, int type, String data) {
        push(String.valueOf(teacherId), message(studentId, teacherId, type, data));
    }

    /** Queues a message for the user; the next poll of that user receives it. */
    public void push(String userId, JsonObject message) {
        List<JsonObject> inbox = inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
        synchronized (inbox) {
            inbox.add(message);
        }
    }

    private JsonArray take(String userId) {
        JsonArray out = new JsonArray();
        List<JsonObject> inbox = inboxes.get(userId);
        if (inbox != null) {
            synchronized (inbox) {
                inbox.forEach(out::add);
                inbox.clear();
            }
        }
        return out;
    }

    private static JsonObject message(int from, int teacherId, int type, String data) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("data", data);
        m.addProperty("createBy", from == 0 ? "server" : "default");
        m.addProperty("from", from);
        m.addProperty("target", "teacher");
        m.addProperty("targetIds", String.valueOf(teacherId));
        return m;
    }
}
