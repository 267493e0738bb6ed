package com.xh.common.constants;

/**
 * Constants shared by the modules.
 */
public class CommonConstant {
    /** Service id of the app's module server (question notes, survey, quick answer) in the service list. */
    public static final String APP_SERVICE_ID = "CB100001";
    /** School-mode class id of the box the open classroom runs on; 0 outside school mode. */
    public static int CLASS_ID = 0;
}
