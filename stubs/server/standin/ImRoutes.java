package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The IM channel. POST /im/messages takes a message ({type, data, createBy, from, target,
 * targetIds, classroomId, desktopId}) and queues it for its receivers: target "teacher" or
 * "students" the listed ids; "desktop" and "all" the students of the classroom (its classes' and
 * its single students; they all sit on the class desktop here) and the other clients connected to
 * it (the big screen); a routes file's handler for the
 * type also sees it ("server" goes to that handler alone). GET /im/messages?userId=&classroomId= hands a user the
 * queued messages and empties the queue; a student's first poll in a classroom tells the
 * classroom's teacher that the student connected (TYPE_STUDENT_CONNECT), a student who leaves is
 * reported offline (TYPE_STUDENT_OFFLINE). GET /im/online?classroomId= lists the connected
 * students. Tests read what was sent and play the students and the server.
 */
public class ImRoutes {
    private final Store store;
    private final List<JsonObject> sent = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> inboxes = new ConcurrentHashMap<>();
    private final Map<Integer, Consumer<JsonObject>> handlers = new ConcurrentHashMap<>();
    private final Set<String> online = ConcurrentHashMap.newKeySet();

    ImRoutes(StandInServer server) {
        store = server.store;
        server.route("POST", "/im/messages", req -> {
            sent.add(req.body.getAsJsonObject());
            deliver(req.body.getAsJsonObject());
            return null;
        });
        server.route("GET", "/im/messages", req -> {
            String userId = req.param("userId", "");
            String classroomId = req.param("classroomId", "");
            if (!classroomId.isEmpty() && !userId.equals(teacherOf(store, classroomId))) {
                connect(classroomId, userId);
            }
            return take(userId);
        });
        server.route("GET", "/im/online", req -> {
            JsonArray ids = new JsonArray();
            for (String id : studentIds(store, req.param("classroomId", ""))) {
                if (online.contains(req.param("classroomId", "") + "/" + id)) {
                    ids.add(Long.parseLong(id));
                }
            }
            return ids;
        });
    }

    /** Every message the app sent, oldest first. */
    public List<JsonObject> sent() {
        return new ArrayList<>(sent);
    }

    /** The sent messages of one type. */
    public List<JsonObject> sent(int type) {
        return ofType(sent, type);
    }

    /** A message from the server (from 0) to the teacher. */
    public void pushFromServer(int teacherId, int type, String data) {
        push(String.valueOf(teacherId), message(0, type, data, "teacher", String.valueOf(teacherId)));
    }

    /** A message from a student to the teacher. */
    public void pushFromStudent(int teacherId, int studentId, int type, String data) {
        push(String.valueOf(teacherId), message(studentId, type, data, "teacher", String.valueOf(teacherId)));
    }

    /** A message from the teacher to one client of the classroom (a student or the big screen). */
    public void pushFromTeacher(int teacherId, int userId, int type, String data) {
        push(String.valueOf(userId), message(teacherId, type, data, "students", String.valueOf(userId)));
    }

    /** A student of the classroom, as a test plays it. */
    public Student student(String classroomId, int studentId) {
        return new Student(classroomId, String.valueOf(studentId));
    }

    /** Lets a routes file act on the messages of this type: those sent to the server, and those it passes on. */
    void onMessage(int type, Consumer<JsonObject> handler) {
        handlers.put(type, handler);
    }

    /** Queues a message for the user; the next poll of that user receives it. */
    public void push(String userId, JsonObject message) {
        List<JsonObject> inbox = inboxes.computeIfAbsent(userId, k -> new ArrayList<>());
        synchronized (inbox) {
            inbox.add(message);
        }
    }

    /** A message from the server to each student of the classroom. */
    void pushToStudents(String classroomId, int type, String data) {
        for (String id : studentIds(store, classroomId)) {
            push(id, message(0, type, data, "students", id));
        }
    }

    private void deliver(JsonObject m) {
        String target = text(m, "target");
        List<String> receivers = new ArrayList<>();
        if (target.equals("teacher") || target.equals("students")) {
            for (String id : text(m, "targetIds").split(",")) {
                receivers.add(id.trim());
            }
        } else if (target.equals("desktop") || target.equals("all")) {
            receivers.addAll(studentIds(store, text(m, "classroomId")));
            for (String key : online) {
                String id = key.substring(key.indexOf('/') + 1);
                if (key.startsWith(text(m, "classroomId") + "/") && !receivers.contains(id)) {
                    receivers.add(id);
                }
            }
        }
        if (handlers.containsKey(m.get("type").getAsInt())) {
            handlers.get(m.get("type").getAsInt()).accept(m);
        }
        for (String id : receivers) {
            push(id, m);
        }
    }

    private void connect(String classroomId, String studentId) {
        String teacherId = teacherOf(store, classroomId);
        if (online.add(classroomId + "/" + studentId) && !teacherId.isEmpty()) {
            push(teacherId, message(0, TeacherWebSocketHelper.TYPE_STUDENT_CONNECT, studentId, "teacher", teacherId));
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

    /** The classroom's teacher (its creator), "" when there is no such classroom. */
    static String teacherOf(Store store, String classroomId) {
        JsonObject classroom = store.find(ClassroomRoutes.CLASSROOMS, "classroomId", classroomId);
        return classroom == null ? "" : text(classroom, "creatorId");
    }

    /** The user ids of the classroom's students: those of its classes, then its single students. */
    static List<String> studentIds(Store store, String classroomId) {
        List<String> ids = new ArrayList<>();
        JsonObject classroom = store.find(ClassroomRoutes.CLASSROOMS, "classroomId", classroomId);
        if (classroom == null) {
            return ids;
        }
        List<JsonObject> members = store.table("classStudents");
        synchronized (members) {
            for (Long classId : ClassroomRoutes.longs(classroom, "classIds")) {
                for (JsonObject member : members) {
                    if (classId.toString().equals(text(member, "classId")) && !ids.contains(text(member, "stuId"))) {
                        ids.add(text(member, "stuId"));
                    }
                }
            }
        }
        for (Long stuId : ClassroomRoutes.longs(classroom, "stuIds")) {
            if (!ids.contains(stuId.toString())) {
                ids.add(stuId.toString());
            }
        }
        return ids;
    }

    private static List<JsonObject> ofType(List<JsonObject> messages, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messages) {
            if (m.get("type").getAsInt() == type) {
                list.add(m);
            }
        }
        return list;
    }

    private static JsonObject message(int from, int type, String data, String target, String targetIds) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("data", data);
        m.addProperty("createBy", from == 0 ? "server" : "default");
        m.addProperty("from", from);
        m.addProperty("target", target);
        m.addProperty("targetIds", targetIds);
        return m;
    }

    static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /**
     * A student client of a classroom: it connects, sends messages as the student app does (they
     * take the same way as a POST to /im/messages) and reads what it received.
     */
    public class Student {
        private final String classroomId;
        private final String id;
        private final List<JsonObject> received = new ArrayList<>();

        Student(String classroomId, String id) {
            this.classroomId = classroomId;
            this.id = id;
        }

        /** Polls as the student app does once connected: the teacher is told on the first poll. */
        public Student connect() {
            ImRoutes.this.connect(classroomId, id);
            return this;
        }

        /** The student app closes: the teacher is told that the student went offline. */
        public void leave() {
            String teacherId = teacherOf(store, classroomId);
            if (online.remove(classroomId + "/" + id) && !teacherId.isEmpty()) {
                push(teacherId, message(0, TeacherWebSocketHelper.TYPE_STUDENT_OFFLINE, id, "teacher", teacherId));
            }
        }

        /** A message to the classroom's teacher. */
        public void toTeacher(int type, String data) {
            send(type, data, "teacher", teacherOf(store, classroomId));
        }

        /** A message to the server (e.g. a quick answer, 60003), which handles and relays it. */
        public void toServer(int type, String data) {
            send(type, data, "server", "");
        }

        /** Everything the student has received so far, oldest first. */
        public synchronized List<JsonObject> received() {
            for (JsonElement m : take(id)) {
                received.add(m.getAsJsonObject());
            }
            return new ArrayList<>(received);
        }

        /** What the student has received of one type. */
        public List<JsonObject> received(int type) {
            return ofType(received(), type);
        }

        private void send(int type, String data, String target, String targetIds) {
            JsonObject m = message(Integer.parseInt(id), type, data, target, targetIds);
            JsonObject classroom = store.find(ClassroomRoutes.CLASSROOMS, "classroomId", classroomId);
            m.addProperty("classroomId", classroomId);
            m.addProperty("desktopId", classroom == null ? "" : text(classroom, "allDesktopId"));
            deliver(m);
        }
    }
}
