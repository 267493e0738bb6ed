/*
 * IntentService whose handler ignores each intent; the no-argument constructor gives its worker
 * thread an empty name.
 */
package com.xh.service;

import android.app.IntentService;
import android.content.Intent;

public class AppInitService extends IntentService {

    public AppInitService(String name) {
        super(name);
    }

    public AppInitService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
