package com.xh.business_module.livechat.util;

import android.content.Context;

/**
 * Stand-in for the voice chat's volume-key follower. The voice chat is a stand-in in this build
 * (AgoraTeaVoiceChatManager) and nothing adjusts to the volume, so init and clean have nothing to do.
 */
public class VolumeChangeManagerHelper {
    private static final VolumeChangeManagerHelper INSTANCE = new VolumeChangeManagerHelper();

    public static VolumeChangeManagerHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }

    public void clean() {
    }
}
