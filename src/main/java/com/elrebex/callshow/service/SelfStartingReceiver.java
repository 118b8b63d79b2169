/*
 * Declares a broadcast receiver with an empty constructor and its own onReceive override.
 */
package com.elrebex.callshow.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelfStartingReceiver extends BroadcastReceiver
{
    public SelfStartingReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
