/*
 * Gives a synced-player statistics event its name and carries a set of user ids with a start and
 * an end time, beside the inherited classroom and task ids.
 */
package com.xh.business_module.synchronous.synplayer.bury;

import java.util.Set;

/**
 * Statistics event "syn_player_max_online_num" of the synced player.
 */
public class MaxOnlineNumBuryEvent extends BaseBuryEvent {
    /**
     * Being a Set, a user id added twice counts once; the setter keeps the caller's set itself,
     * not a copy.
     */
    private Set<Integer> userIdList;
    private long startTime;
    private long endTime;

    @Override
    public String initBuryName() {
        return "syn_player_max_online_num";
    }

    public void setUserIdList(Set<Integer> userIdList) {
        this.userIdList = userIdList;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
