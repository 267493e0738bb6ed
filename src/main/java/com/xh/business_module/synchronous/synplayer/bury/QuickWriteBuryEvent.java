/*
 * Gives a synced-player statistics event its name and carries the quick write's id and a time
 * value, beside the classroom and task ids from BaseBuryEvent.
 */
package com.xh.business_module.synchronous.synplayer.bury;

/**
 * Statistics event "syn_player_quick_write" of the synced player.
 */
public class QuickWriteBuryEvent extends BaseBuryEvent {
    private String quickWriteId;
    /**
     * Stays 0 in the event's data until setQuickWriteTime is called.
     */
    private int quickWriteTime;

    @Override
    public String initBuryName() {
        return "syn_player_quick_write";
    }

    public void setQuickWriteId(String quickWriteId) {
        this.quickWriteId = quickWriteId;
    }

    public void setQuickWriteTime(int quickWriteTime) {
        this.quickWriteTime = quickWriteTime;
    }
}
