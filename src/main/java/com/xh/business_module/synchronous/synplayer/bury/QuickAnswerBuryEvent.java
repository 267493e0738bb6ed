/*
 * Gives a synced-player statistics event its name and carries the quick answer's id and a time
 * value, beside the classroom and task ids from BaseBuryEvent.
 */
package com.xh.business_module.synchronous.synplayer.bury;

/**
 * Statistics event "syn_player_quick_answer" of the synced player.
 */
public class QuickAnswerBuryEvent extends BaseBuryEvent {
    private String quickAnswerId;
    /**
     * Stays 0 in the event's data until setQuickAnswerTime is called.
     */
    private int quickAnswerTime;

    @Override
    public String initBuryName() {
        return "syn_player_quick_answer";
    }

    public void setQuickAnswerId(String quickAnswerId) {
        this.quickAnswerId = quickAnswerId;
    }

    public void setQuickAnswerTime(int quickAnswerTime) {
        this.quickAnswerTime = quickAnswerTime;
    }
}
