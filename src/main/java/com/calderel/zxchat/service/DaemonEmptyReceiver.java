/*
 * A broadcast receiver whose onReceive does nothing with the context or intent it receives.
 */
package com.calderel.zxchat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DaemonEmptyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
