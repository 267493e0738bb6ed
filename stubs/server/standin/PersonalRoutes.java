package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints for the teacher: nickname, authorities.
 * Teacher authorities live in teachers.authorities, a classroom's in classrooms.authority.authorities;
 * both are lists of {type, code, scope}.
 */
class PersonalRoutes {

    static void install(StandInServer server) {
        Store store = server.store;
        server.route("PUT", "/api/v1/tea/update/nickname", req -> {
            String name = req.param("nickName", "").trim();
            if (name.isEmpty()) {
                throw new StandInServer.Fail(400, "备注名不能为空");
            }
            JsonObject teacher = teacher(store, req.param("userId"));
            synchronized (teacher) {
                teacher.addProperty("nickName", name);
            }
            return null;
        });
        server.route("GET", "/api/v1/teachers/{uid}/authority", req -> {
            JsonObject teacher = teacher(store, req.param("uid"));
            synchronized (teacher) {
                JsonObject data = new JsonObject();
                data.add("authorities", list(teacher, "authorities").deepCopy());
                return data;
            }
        });
        server.route("PUT", "/api/v1/teachers/{uid}/authority", req -> {
            JsonObject teacher = teacher(store, req.param("uid"));
            synchronized (teacher) {
                write(list(teacher, "authorities"), req);
            }
            return null;
        });
        server.route("PUT", "/api/v4/teachers/{uid}/classrooms/{cid}/authority", req -> {
            JsonObject room = store.find("classrooms", "classroomId", req.param("cid"));
            if (room == null) {
                throw new StandInServer.Fail(404, "课堂不存在");
            }
            synchronized (room) {
                if (!room.has("authority") || !room.get("authority").isJsonObject()) {
                    room.add("authority", new JsonObject());
                }
                write(list(room.getAsJsonObject("authority"), "authorities"), req);
            }
            return null;
        });
    }

    private static JsonObject teacher(Store store, String userId) {
        JsonObject teacher = store.find("teachers", "userId", userId);
        if (teacher == null) {
            throw new StandInServer.Fail(404, "教师不存在");
        }
        return teacher;
    }

    private static JsonArray list(JsonObject owner, String key) {
        if (!owner.has(key) || !owner.get(key).isJsonArray()) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    /**
     * Sets the code of every entry of the type (only the entry of the scope when one is given),
     * adding the entry when there is none.
     */
    private static void write(JsonArray authorities, StandInServer.Request req) {
        long type = req.longParam("type", -1);
        long code = req.longParam("code", -1);
        String scope = req.param("scope");
        if (type < 0 || code < 0) {
            throw new StandInServer.Fail(400, "参数错误");
        }
        boolean found = false;
        for (JsonElement e : authorities) {
            JsonObject item = e.getAsJsonObject();
            JsonElement itemScope = item.get("scope");
            boolean sameScope = scope == null
                    || (itemScope != null && !itemScope.isJsonNull() && scope.equals(itemScope.getAsString()));
            if (item.get("type").getAsLong() == type && sameScope) {
                item.addProperty("code", code);
                found = true;
            }
        }
        if (!found) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("code", code);
            item.addProperty("scope", scope == null ? "" : scope);
            authorities.add(item);
        }
    }
}
