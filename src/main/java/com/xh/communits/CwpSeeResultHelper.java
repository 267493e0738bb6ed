package com.xh.communits;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Figures of a micro-lesson task's viewing: how many students watched it, how long one watched.
 */
public class CwpSeeResultHelper {

    private static class Holder {
        private static final CwpSeeResultHelper INSTANCE = new CwpSeeResultHelper();
    }

    public static CwpSeeResultHelper getInstance() {
        return Holder.INSTANCE;
    }

    private CwpSeeResultHelper() {
    }

    /** The number of distinct students in viewedIds (comma-separated user ids). */
    public int calcSeeNumber(String viewedIds) {
        if (TextUtils.isEmpty(viewedIds)) {
            return 0;
        }
        Set<String> ids = new HashSet<>();
        for (String id : viewedIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids.size();
    }

    /** seconds as mm:ss, with hours in front from an hour on (h:mm:ss). */
    public String formatTime(long seconds) {
        long s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }
}
