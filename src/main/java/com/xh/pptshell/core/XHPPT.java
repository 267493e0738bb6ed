package com.xh.pptshell.core;

import android.content.Context;

/**
 * Stand-in for the PPT renderer shell: the renderer is not part of this build, so init only keeps
 * the application context for it.
 */
public class XHPPT {
    public static final XHPPT INSTANCE = new XHPPT();

    private Context context;

    private XHPPT() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
