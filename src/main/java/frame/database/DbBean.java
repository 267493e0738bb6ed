package frame.database;

import android.content.Context;

/**
 * Where a BaseDbHelper keeps its tables: the database file path (absolute, or a name under the
 * app's database dir) and the schema version.
 */
public class DbBean {
    private final Context context;
    private final String path;
    private final int version;

    public DbBean(Context context, String path, int version) {
        this.context = context;
        this.path = path;
        this.version = version;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public int getVersion() {
        return version;
    }
}
