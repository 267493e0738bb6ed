/*
 * Gives a synced-player statistics event its name and carries explainTime beside the classroom and
 * task ids set through BaseBuryEvent.
 */
package com.xh.business_module.synchronous.synplayer.bury;

/**
 * Statistics event "syn_player_explain" of the synced player.
 */
public class ExplainBuryEvent extends BaseBuryEvent {
    private int explainTime;

    @Override
    public String initBuryName() {
        return "syn_player_explain";
    }

    public void setExplainTime(int explainTime) {
        this.explainTime = explainTime;
    }
}
