package com.xh.business_module.pushmsgservice;

import java.util.HashSet;
import java.util.Set;

/**
 * The students last known online in the classroom; forgotten when the classroom is left.
 */
public class OnLinePersonIntentService {
    private static final Set<Integer> lastOnline = new HashSet<>();

    public static synchronized void clearLastOnline() {
        lastOnline.clear();
    }
}
