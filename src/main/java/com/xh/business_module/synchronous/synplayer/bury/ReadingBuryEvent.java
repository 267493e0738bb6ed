/*
 * Gives a synced-player statistics event its name and carries a reading id and a time value,
 * beside the inherited classroom and task ids.
 */
package com.xh.business_module.synchronous.synplayer.bury;

/**
 * Statistics event "syn_player_reading" of the synced player.
 */
public class ReadingBuryEvent extends BaseBuryEvent {
    private String readingId;
    /**
     * Stays 0 in the event's data until setReadingTime is called.
     */
    private int readingTime;

    @Override
    public String initBuryName() {
        return "syn_player_reading";
    }

    public void setReadingId(String readingId) {
        this.readingId = readingId;
    }

    public void setReadingTime(int readingTime) {
        this.readingTime = readingTime;
    }
}
