/*
 * A service whose onBind returns null for every intent, so clients cannot bind to it.
 */
package com.calderel.zxchat.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DaemonEmptyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
