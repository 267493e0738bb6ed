package com.xh.communits;

import android.text.TextUtils;

import com.xh.common.util.TimeUtil;

import java.util.HashSet;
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

    /** seconds as mm:ss, with hours in front from an hour on (h:mm:ss): the player's time text. */
    public String formatTime(long seconds) {
        return TimeUtil.getGapTime((int) Math.min(seconds * 1000, Integer.MAX_VALUE));
    }
}
