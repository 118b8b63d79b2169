/*
 * Declares a BroadcastReceiver subclass whose single onReceive entry point the system calls on the
 * main thread for each matching broadcast.
 */
package com.elrebex.callshow.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelfStartingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
