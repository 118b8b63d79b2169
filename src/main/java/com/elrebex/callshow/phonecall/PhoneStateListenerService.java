/*
 * Runs a service that registers a PhoneStateListener for call-state changes for as long as the
 * service lives. Each callback shifts the current state into the previous one and then checks
 * transitions. A ringing state reports onCallRinging with the number, ringing to idle reports
 * onCallRingoff, and ringing to off-hook reports onCallAnswer. onBind returns null, so the service
 * can only be started, and onDestroy stops the listening.
 */
package com.elrebex.callshow.phonecall;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 监听电话状态 Service
 */
public class PhoneStateListenerService extends Service
{
    private Context mContext = null;
    private TelephonyManager mTelephonyManager = null;
    private PhoneStateListener mPhoneStateListener = null;
    /**
     * -1 matches none of the TelephonyManager call states (0 to 2), so the first event can never
     * count as leaving the ringing state.
     */
    private int mPreviousCallState = -1;
    private int mCurrentCallState = -1;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mContext = this;

        initPhoneStateListener();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if(mTelephonyManager != null)
        {
            // LISTEN_NONE unregisters the listener so no callbacks arrive after the service is
            // gone.
            mTelephonyManager.listen(mPhoneStateListener , PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * 初始化电话状态监听
     */
    private void initPhoneStateListener()
    {
        // 电话状态改变Listener
        mPhoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onCallStateChanged(int state, String incomingNumber)
            {
                super.onCallStateChanged(state, incomingNumber);
                // The shift must happen before the checks below, since they compare the previous
                // state with the new one.
                mPreviousCallState = mCurrentCallState;
                mCurrentCallState = state;
                //来电话，正在响铃
                if (TelephonyManager.CALL_STATE_RINGING == mCurrentCallState)
                {
                    PhoneCallManager.getInstance().onCallRinging(mContext, incomingNumber);
                }

                //响铃中挂断
                if (TelephonyManager.CALL_STATE_RINGING == mPreviousCallState
                        && mCurrentCallState == TelephonyManager.CALL_STATE_IDLE)
                {
                    PhoneCallManager.getInstance().onCallRingoff(mContext);
                }

                //电话接通，从响铃变为通话中
                if (TelephonyManager.CALL_STATE_RINGING == mPreviousCallState
                        && TelephonyManager.CALL_STATE_OFFHOOK == mCurrentCallState)
                {
                    PhoneCallManager.getInstance().onCallAnswer(mContext);
                }
            }
        };

        // The listener is built before registration; if no telephony service is returned, no state
        // events will arrive.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null)
        {
            // 监听电话状态的改变
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
