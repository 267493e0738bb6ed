package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static standin.DesktopRoutes.classroom;

/**
 * Stand-in endpoints of school mode: the backend keeps which class box holds a classroom
 * (serverType, serverClassId); the school's class box (reached under /box, StandInServer.boxUrl)
 * says whether a class's classroom can be entered, takes a classroom's data over (classroomWhere
 * 2) and hands it back (1), tells the sync progress and hands back the files made while it held
 * the classroom. The box copies at once, so a switch is synced when it answers.
 */
class BoxRoutes {

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("PUT", "/api/v1/classrooms/{cid}/box", req -> {
            JsonObject classroom = classroom(store, req);
            classroom.addProperty("serverType", req.longParam("roomType", 2));
            classroom.addProperty("serverClassId", req.param("serverClassId", "0"));
            return null;
        });
        server.route("GET", "/schoolmode/classes/{classId}/check", req -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("available", false);
            List<JsonObject> classrooms = store.table(ClassroomRoutes.CLASSROOMS);
            synchronized (classrooms) {
                for (JsonObject c : classrooms) {
                    if (req.param("classId").equals(ImRoutes.text(c, "serverClassId"))
                            && "2".equals(ImRoutes.text(c, "classroomWhere"))) {
                        answer.addProperty("available", true);
                    }
                }
            }
            return answer;
        });
        server.route("POST", "/schoolmode/classrooms/{cid}/switch", req -> {
            JsonObject classroom = classroom(store, req);
            boolean toBox = Boolean.parseBoolean(req.param("toBox"));
            classroom.addProperty("classroomWhere", toBox ? 2 : 1);
            // Files the file server keeps after this id were made while the box held the classroom.
            classroom.addProperty("boxSince", toBox ? store.nextId() : Long.MAX_VALUE);
            classroom.addProperty("syncProgress", 100);
            return null;
        });
        server.route("GET", "/schoolmode/classrooms/{cid}/progress", req -> {
            JsonObject classroom = classroom(store, req);
            if (!classroom.has("syncProgress")) {
                throw new StandInServer.Fail(452, "课堂正在同步数据");
            }
            return classroom.get("syncProgress");
        });
        // The box and the cloud share this server's file store: copying a file back hands its URL on.
        server.route("POST", "/schoolmode/classrooms/{cid}/files", req -> {
            JsonObject classroom = classroom(store, req);
            long since = classroom.has("boxSince") ? classroom.get("boxSince").getAsLong() : Long.MAX_VALUE;
            JsonArray copied = new JsonArray();
            for (String path : server.files.keySet()) {
                if (Long.parseLong(path.split("/")[2]) > since) {
                    copied.add(server.url() + path);
                }
            }
            return copied;
        });
    }
}
