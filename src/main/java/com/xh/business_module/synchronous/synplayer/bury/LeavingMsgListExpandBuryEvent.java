/*
 * Gives a synced-player statistics event its name and carries one value, leaveSayTime, beside the
 * inherited classroom and task ids.
 */
package com.xh.business_module.synchronous.synplayer.bury;

/**
 * Statistics event "syn_player_leaving_msg_list" of the synced player.
 */
public class LeavingMsgListExpandBuryEvent extends BaseBuryEvent {
    /**
     * Stays 0 in the event's data unless the setter is called.
     */
    private int leaveSayTime;

    @Override
    public String initBuryName() {
        return "syn_player_leaving_msg_list";
    }

    public void setLeaveSayTime(int leaveSayTime) {
        this.leaveSayTime = leaveSayTime;
    }
}
