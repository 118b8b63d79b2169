/*
 * Handles phone-state broadcasts with the same transition rules as the listener service. It enters
 * ringing, then goes from ringing to idle or to off-hook, and each step calls the matching
 * PhoneCallManager method. Outgoing-call broadcasts are ignored before any state is touched.
 */
package com.elrebex.callshow.phonecall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver
{
    public final String TAG = getClass().getName();

    /**
     * Static so the previous state survives between onReceive calls, even when each broadcast gets
     * a new receiver object. Both fields start as idle.
     */
    private static String mPreviousCallState = TelephonyManager.EXTRA_STATE_IDLE;
    private static String mCurrentCallState = TelephonyManager.EXTRA_STATE_IDLE;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        //去电
        String action = intent.getAction();
        // Returning here keeps outgoing calls from moving the tracked states.
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            return;
        }

        // 来电
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

        mPreviousCallState = mCurrentCallState;
        // The shift happens before the comparisons. A call that rings and is then answered gives
        // onCallRinging first and onCallAnswer on the next broadcast.
        mCurrentCallState = state;

        //来电响铃
        if(mCurrentCallState.equals(TelephonyManager.EXTRA_STATE_RINGING))
        {
            PhoneCallManager.getInstance().onCallRinging(context, phoneNumber);
        }

        //响铃后挂断电话
        if(mPreviousCallState.equals(TelephonyManager.EXTRA_STATE_RINGING) && mCurrentCallState.equals(TelephonyManager.EXTRA_STATE_IDLE))
        {
            PhoneCallManager.getInstance().onCallRingoff(context);
        }

        //响铃后接听电话
        if(mPreviousCallState.equals(TelephonyManager.EXTRA_STATE_RINGING) && mCurrentCallState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
        {
            PhoneCallManager.getInstance().onCallAnswer(context);
        }
    }
}
