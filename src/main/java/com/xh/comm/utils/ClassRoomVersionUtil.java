package com.xh.comm.utils;

import com.xh.tea_app.BuildConfig;

/**
 * The version of the client that made the classroom entered, as a number (v5.5.14 is 50514),
 * against this client's own version.
 */
public class ClassRoomVersionUtil {
    private static int classRoomVersion;

    public static void reset() {
        classRoomVersion = 0;
    }

    /** Parses and keeps the classroom's version; 0 when it has none. */
    public static int getVersion(String versionName) {
        classRoomVersion = parse(versionName);
        return classRoomVersion;
    }

    /** Whether the classroom was made by an older client than this one (or is of no version). */
    public static boolean clientOldVersion() {
        return classRoomVersion < parse(BuildConfig.VERSION_NAME);
    }

    /** The first three numbers of e.g. "v5.5.14.20250818", two digits each after the first. */
    static int parse(String versionName) {
        if (versionName == null) {
            return 0;
        }
        String[] parts = versionName.replaceAll("[^0-9.]", "").split("\\.");
        int version = 0;
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length && !parts[i].isEmpty()) {
                try {
                    part = Math.min(Integer.parseInt(parts[i]), 99);
                } catch (NumberFormatException ignored) {
                }
            }
            version = version * 100 + part;
        }
        return version;
    }
}
