package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.HomeRoutes.owned;
import static standin.HomeRoutes.rows;
import static standin.HomeRoutes.text;

/**
 * Stand-in endpoint of the class review: the classroom's
 * students ranked by their interactions (tagType 0: the answers they gave to quick answers and the
 * tasks they handed in) or by their scores (tagType 1: the rows of the table scores, {classroomId,
 * stuId, field (doodleScore, shortAnswerScore, selectorScore, completionScore, quickSelectScore),
 * score}), highest first, a page at a time; classId narrows them to one class (or single student).
 */
class ReviewRoutes {
    private static final String[] SCORE_FIELDS = {"doodleScore", "shortAnswerScore", "selectorScore",
            "completionScore", "quickSelectScore"};

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("GET", "/api/v2/teachers/{uid}/classrooms/{cid}/interactive_sort", req -> rank(store, req));
        server.route("GET", "/api/v3/teachers/{uid}/classrooms/{cid}/interactive_sort", req -> rank(store, req));
    }

    private static Object rank(Store store, StandInServer.Request req) {
        String cid = req.param("cid");
        JsonObject classroom = store.find(ClassroomRoutes.CLASSROOMS, "classroomId", cid);
        if (classroom == null || !owned(classroom, req.param("uid"))) {
            throw new StandInServer.Fail(404, "课堂不存在");
        }
        boolean scores = req.longParam("tagType", 0) == 1;
        List<JsonObject> ranked = new ArrayList<>();
        for (String id : students(store, cid, req.param("classId", "0"))) {
            JsonObject student = store.find("students", "userId", id);
            JsonObject row = scores ? scores(store, cid, id) : interactions(store, cid, id);
            row.addProperty(scores ? "stuId" : "userId", Long.parseLong(id));
            row.addProperty("userName", student == null ? "" : text(student, "userName"));
            ranked.add(row);
        }
        String key = scores ? "totalScore" : "totalCount";
        ranked.sort(Comparator.comparingDouble((JsonObject r) -> -r.get(key).getAsDouble()));
        int page = (int) req.longParam("page", 0);
        int size = (int) Math.max(req.longParam("size", 20), 1);
        JsonArray rows = new JsonArray();
        for (int i = page * size; i < Math.min(ranked.size(), (page + 1) * size); i++) {
            ranked.get(i).addProperty("order", i + 1);
            rows.add(ranked.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("size", size);
        data.addProperty("totalPage", (ranked.size() + size - 1) / size);
        data.add(scores ? "studentScoreDetails" : "classroomTemperatureDetailDTOS", rows);
        return data;
    }

    /** The classroom's students, or those of the class (or the single student) labelId. */
    private static List<String> students(Store store, String cid, String labelId) {
        List<String> all = ImRoutes.studentIds(store, cid);
        if ("0".equals(labelId)) {
            return all;
        }
        List<String> chosen = new ArrayList<>();
        for (String id : all) {
            boolean inClass = false;
            for (JsonObject member : rows(store, "classStudents")) {
                inClass |= text(member, "classId").equals(labelId) && text(member, "stuId").equals(id);
            }
            if (inClass || id.equals(labelId)) {
                chosen.add(id);
            }
        }
        return chosen;
    }

    private static JsonObject interactions(Store store, String cid, String id) {
        int answers = 0;
        for (JsonObject quick : rows(store, "quickAnswers")) {
            for (JsonElement msg : text(quick, "classroomId").equals(cid) ? quick.getAsJsonArray("answerMsgs") : new JsonArray()) {
                answers += text(msg.getAsJsonObject(), "userId").equals(id) ? 1 : 0;
            }
        }
        int handedIn = 0;
        for (JsonObject task : rows(store, DesktopRoutes.TASKS)) {
            handedIn += text(task, "classroomId").equals(cid) && DesktopRoutes.ids(task, "doneIds").contains(id) ? 1 : 0;
        }
        JsonObject row = new JsonObject();
        row.addProperty("quickAnswerCount", answers);
        row.addProperty("taskCommitCount", handedIn);
        row.addProperty("totalCount", answers + handedIn);
        return row;
    }

    private static JsonObject scores(Store store, String cid, String id) {
        JsonObject row = new JsonObject();
        double total = 0;
        for (String field : SCORE_FIELDS) {
            double sum = 0;
            for (JsonObject score : rows(store, "scores")) {
                if (text(score, "classroomId").equals(cid) && text(score, "stuId").equals(id) && text(score, "field").equals(field)) {
                    sum += score.get("score").getAsDouble();
                }
            }
            row.addProperty(field, format(sum));
            total += sum;
        }
        row.addProperty("totalScore", format(total));
        return row;
    }

    private static String format(double score) {
        return score == Math.rint(score) ? String.valueOf((long) score) : String.valueOf(score);
    }
}
