package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in backend's in-memory data: named tables of JSON rows shared by the endpoint groups
 * (and readable by tests).
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** The table's rows (synchronized list), created empty on first use. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** A new unique id. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The first row whose field has this value (compared as text), or null. */
    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = table(table);
        synchronized (rows) {
            for (JsonObject row : rows) {
                JsonElement v = row.get(field);
                if (v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value))) {
                    return row;
                }
            }
        }
        return null;
    }
}
