package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.Set;

import static standin.HomeRoutes.rows;
import static standin.HomeRoutes.text;

/**
 * Stand-in endpoints for surveys. A teacher's templates ({tempId, userId,
 * lastTime, options[]}) live in surveyTemplates; a survey made from one ({id, userId, classroomId,
 * desktopId, tempId, isComplete, options[{index, name, stuCount, stuNames, stuIds}]}) in surveys.
 */
class SurveyRoutes {
    static final String TEMPLATES = "surveyTemplates";
    static final String SURVEYS = "surveys";

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("GET", "/api/v1/questionnaire/templates", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : rows(store, TEMPLATES)) {
                if (text(t, "userId").equals(req.param("userId"))) {
                    list.add(t);
                }
            }
            return list;
        });
        server.route("POST", "/api/v1/questionnaire/save_template", req -> saveTemplate(store, req));
        server.route("POST", "/api/v1/questionnaire/create", req -> create(store, req));
        server.route("POST", "/api/v1/questionnaire/complete", req -> {
            JsonObject survey = own(store, SURVEYS, "id", req.param("questionnaireId"), req.param("userId"), "调查不存在");
            survey.addProperty("isComplete", 1);
            return null;
        });
        // The newest survey of the teacher on the desktop; none gives no data.
        server.route("GET", "/api/v1/questionnaire/detail", req -> {
            JsonObject newest = null;
            for (JsonObject s : rows(store, SURVEYS)) {
                if (text(s, "desktopId").equals(req.param("desktopId")) && text(s, "userId").equals(req.param("userId"))) {
                    newest = s;
                }
            }
            return newest;
        });
        server.route("GET", "/api/v1/teachers/{uid}/classrooms/{cid}/desktops/{did}/questionnaires/{qid}/notparticipants",
                req -> notParticipants(store, req));
        // A student's choice goes to the teacher through the class channel; the survey keeps it too.
        server.im.onMessage(40003, m -> choose(store, JsonParser.parseString(text(m, "data")).getAsJsonObject()));
    }

    /** The student's choice ({questionnaireId, userId, stuName, index}) replaces the one made before. */
    private static void choose(Store store, JsonObject choice) {
        JsonObject survey = store.find(SURVEYS, "id", text(choice, "questionnaireId"));
        if (survey == null) {
            return;
        }
        String userId = text(choice, "userId");
        for (JsonElement o : survey.getAsJsonArray("options")) {
            JsonObject option = o.getAsJsonObject();
            JsonArray ids = option.getAsJsonArray("stuIds");
            JsonArray names = option.getAsJsonArray("stuNames");
            for (int i = ids.size() - 1; i >= 0; i--) {
                if (ids.get(i).getAsString().equals(userId)) {
                    ids.remove(i);
                    names.remove(i);
                }
            }
            if (text(option, "index").equals(text(choice, "index"))) {
                ids.add(userId);
                names.add(text(choice, "stuName"));
            }
            option.addProperty("stuCount", ids.size());
        }
    }

    /** tempId "" adds a template; another id replaces the options of that template of the teacher. */
    private static Object saveTemplate(Store store, StandInServer.Request req) {
        JsonElement options = req.body.isJsonObject() ? req.body.getAsJsonObject().get("options") : null;
        if (options == null || !options.isJsonArray() || options.getAsJsonArray().size() == 0) {
            throw new StandInServer.Fail(400, "选项不能为空");
        }
        for (JsonElement o : options.getAsJsonArray()) {
            if (o.getAsString().trim().isEmpty()) {
                throw new StandInServer.Fail(400, "选项不能为空");
            }
        }
        String tempId = req.param("tempId", "");
        JsonObject template;
        if (tempId.isEmpty()) {
            template = new JsonObject();
            template.addProperty("tempId", String.valueOf(store.nextId()));
            template.addProperty("userId", req.longParam("userId", 0));
            store.table(TEMPLATES).add(template);
        } else {
            template = own(store, TEMPLATES, "tempId", tempId, req.param("userId"), "模板不存在");
        }
        template.addProperty("lastTime", System.currentTimeMillis());
        template.add("options", options.deepCopy());
        return template;
    }

    /** A survey of the template's options on the desktop, nobody answered yet. */
    private static Object create(Store store, StandInServer.Request req) {
        JsonObject template = own(store, TEMPLATES, "tempId", req.param("tempId"), req.param("userId"), "模板不存在");
        JsonArray options = new JsonArray();
        JsonArray names = template.getAsJsonArray("options");
        for (int i = 0; i < names.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("index", i);
            option.add("name", names.get(i));
            option.addProperty("stuCount", 0);
            option.add("stuNames", new JsonArray());
            option.add("stuIds", new JsonArray());
            options.add(option);
        }
        JsonObject survey = new JsonObject();
        survey.addProperty("id", String.valueOf(store.nextId()));
        survey.addProperty("userId", req.longParam("userId", 0));
        survey.addProperty("classroomId", req.param("classroomId", ""));
        survey.addProperty("desktopId", req.param("desktopId", ""));
        survey.addProperty("tempId", text(template, "tempId"));
        survey.addProperty("isComplete", 0);
        survey.add("options", options);
        template.addProperty("lastTime", System.currentTimeMillis());
        store.table(SURVEYS).add(survey);
        return survey;
    }

    /** The classroom's students (of its classes and single ones) who chose no option. */
    private static Object notParticipants(Store store, StandInServer.Request req) {
        JsonObject survey = own(store, SURVEYS, "id", req.param("qid"), req.param("uid"), "调查不存在");
        Set<String> students = new LinkedHashSet<>(ImRoutes.studentIds(store, req.param("cid")));
        for (JsonElement option : survey.getAsJsonArray("options")) {
            option.getAsJsonObject().getAsJsonArray("stuIds").forEach(id -> students.remove(id.getAsString()));
        }
        JsonArray ids = new JsonArray();
        students.forEach(ids::add);
        return ids;
    }

    private static JsonObject own(Store store, String table, String key, String id, String userId, String missing) {
        JsonObject row = store.find(table, key, id);
        if (row == null || !text(row, "userId").equals(userId)) {
            throw new StandInServer.Fail(404, missing);
        }
        return row;
    }
}
