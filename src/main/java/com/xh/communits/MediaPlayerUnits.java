package com.xh.communits;

/**
 * Stand-in for the student's voice player (voice messages of the teacher): no media player runs
 * here, so there is no voice to release.
 */
public class MediaPlayerUnits {

    private static class Holder {
        private static final MediaPlayerUnits INSTANCE = new MediaPlayerUnits();
    }

    public static MediaPlayerUnits getInstance() {
        return Holder.INSTANCE;
    }

    private MediaPlayerUnits() {
    }

    public void destroyVoice() {
    }
}
