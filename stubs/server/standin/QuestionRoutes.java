package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.HomeRoutes.array;
import static standin.HomeRoutes.number;
import static standin.HomeRoutes.rows;
import static standin.HomeRoutes.text;

/**
 * Stand-in endpoints for the students' question notes. A note row is
 * shaped as the list reads it: {id, userId, userName, classroomId, imgUrl, paintUrl, botImgUrl,
 * picConfig "w,h", lockUserId, questionStatus, answerName[], answerId[], isAnonymity, isOpen,
 * createdOn, smallClassUrl}. Status 10 = waiting, 20 = answered; a claim locks it (11, or 21 once
 * answered; 12 and 22 when the asker holds the lock) until an answer or a give-up. One config row
 * per classroom: {classroomId, isOpen, isNotSendNewNote, questionTop}.
 */
class QuestionRoutes {
    static final String NOTES = "questionNotes";
    static final String CONFIGS = "questionConfigs";
    private static final String BASE = "/api/v1/questionNotes/";

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("GET", BASE + "selectQuestionList", req -> list(store, req));
        server.route("GET", BASE + "selectQuestionReceive", req -> claim(store, req));
        server.route("DELETE", BASE + "deleteQuestionQuit", req -> giveUp(store, req));
        server.route("PUT", BASE + "updateQuestionAnswer", req -> answer(store, req));
        server.route("DELETE", BASE + "deleteQuestion", req -> {
            store.table(NOTES).remove(note(store, req));
            return null;
        });
        server.route("PUT", BASE + "updateSmallClassUrl", req -> {
            note(store, req).addProperty("smallClassUrl", req.param("smallClassUrl", ""));
            return null;
        });
        server.route("GET", BASE + "selectConfigInfo", req -> config(store, req.param("classroomId", "")));
        server.route("PUT", "/api/v3/questionNotes/teachers/{uid}/classrooms/{cid}/updateConfigInfo", req -> {
            JsonObject config = config(store, req.param("cid"));
            for (String key : new String[]{"isOpen", "isNotSendNewNote", "questionTop"}) {
                config.addProperty(key, req.longParam(key, number(config, key)));
            }
            return null;
        });
    }

    /**
     * One page of the classroom's notes. sort 1: by time, 2: by how many notes the asker has
     * posted, 3: only the notes waiting to be claimed, by time; order 1 is ascending, 0 descending.
     */
    private static Object list(Store store, StandInServer.Request req) {
        String classroomId = req.param("classroomId", "");
        long sort = req.longParam("sort", 1);
        List<JsonObject> notes = new ArrayList<>();
        Map<String, Integer> posted = new HashMap<>();
        for (JsonObject n : rows(store, NOTES)) {
            if (classroomId.equals(text(n, "classroomId"))) {
                posted.merge(text(n, "userId"), 1, Integer::sum);
                if (sort != 3 || number(n, "questionStatus") == 10) {
                    notes.add(n);
                }
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(n -> number(n, "createdOn"));
        Comparator<JsonObject> order = sort == 2
                ? Comparator.<JsonObject>comparingInt(n -> posted.get(text(n, "userId"))).thenComparing(byTime) : byTime;
        notes.sort(req.longParam("order", 0) == 1 ? order : order.reversed());
        int size = (int) Math.max(1, req.longParam("pageSize", 16));
        int pageNum = (int) Math.max(1, req.longParam("pageNum", 1));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(notes.size(), pageNum * size); i++) {
            page.add(notes.get(i));
        }
        JsonObject data = config(store, classroomId).deepCopy();
        data.add("page", page);
        data.addProperty("pageIndex", pageNum);
        data.addProperty("pageCount", Math.max(1, (notes.size() + size - 1) / size));
        return data;
    }

    private static Object claim(Store store, StandInServer.Request req) {
        JsonObject note = note(store, req);
        long userId = req.longParam("userId", 0);
        synchronized (note) {
            long status = number(note, "questionStatus");
            if (status % 10 != 0 && number(note, "lockUserId") != userId) {
                throw new StandInServer.Fail(500, "本帖已被领取");
            }
            boolean asker = number(note, "userId") == userId;
            note.addProperty("lockUserId", userId);
            note.addProperty("questionStatus", status / 10 * 10 + (asker ? 2 : 1));
        }
        return null;
    }

    private static Object giveUp(Store store, StandInServer.Request req) {
        JsonObject note = note(store, req);
        synchronized (note) {
            if (number(note, "lockUserId") == req.longParam("userId", 0)) {
                note.addProperty("lockUserId", 0);
                note.addProperty("questionStatus", number(note, "questionStatus") / 10 * 10);
            }
        }
        return null;
    }

    /**
     * The claimer's answer: answered (20), but waiting anew (10) when the asker edited it (the
     * asker's lock, or an answered note the asker reopened, 22).
     */
    private static Object answer(Store store, StandInServer.Request req) {
        JsonObject note = note(store, req);
        long userId = req.longParam("userId", 0);
        synchronized (note) {
            long status = number(note, "questionStatus");
            if (status % 10 == 0 || number(note, "lockUserId") != userId) {
                throw new StandInServer.Fail(500, "当前领贴过期");
            }
            String name = StandInServer.decode(req.param("userName", ""));
            JsonArray names = array(note, "answerName");
            JsonArray ids = array(note, "answerId");
            boolean named = false;
            for (JsonElement n : names) {
                named |= n.getAsString().equals(name);
            }
            if (!named) {
                names.add(name);
                ids.add(userId);
            }
            note.add("answerName", names);
            note.add("answerId", ids);
            note.addProperty("imgUrl", req.param("imgUrl", ""));
            note.addProperty("paintUrl", req.param("paintUrl", ""));
            note.addProperty("lockUserId", 0);
            note.addProperty("questionStatus", number(note, "userId") == userId || status == 22 ? 10 : 20);
        }
        return null;
    }

    private static JsonObject note(Store store, StandInServer.Request req) {
        JsonObject note = store.find(NOTES, "id", req.param("id", ""));
        if (note == null) {
            throw new StandInServer.Fail(500, "问贴不存在");
        }
        return note;
    }

    /** The classroom's config row, made with the defaults (closed to the public, 15 notes each). */
    private static JsonObject config(Store store, String classroomId) {
        List<JsonObject> configs = store.table(CONFIGS);
        synchronized (configs) {
            JsonObject config = store.find(CONFIGS, "classroomId", classroomId);
            if (config == null) {
                config = new JsonObject();
                config.addProperty("classroomId", classroomId);
                config.addProperty("isOpen", 0);
                config.addProperty("isNotSendNewNote", 0);
                config.addProperty("questionTop", 15);
                configs.add(config);
            }
            return config;
        }
    }
}
