// Stand-in for the device platform's client information CPVDClientData
// (com.xuehai.provider.core.db). The stand-in device is a teacher tablet, not a class-box TV.
package com.xuehai.provider.core.db;

import android.content.Context;

public final class CPVDClientData {

    public static boolean isTV(Context context) {
        return false;
    }
}
