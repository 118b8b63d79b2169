/*
 * Connects the platform in-call service to PhoneCallManager. Binding registers this service with
 * the manager and unbinding clears it. Each added call gets the shared state callback before the
 * manager is told about it, and each removed call has that callback unregistered first. State
 * changes from the callback go straight to onCallStateChanged.
 */
package com.elrebex.callshow.phonecall;

import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

/**
 * 电话Service
 * 当检测到有电话拨入或呼出时由该Service转交给{@link PhoneCallManager}进行处理
 *
 */
public class PhoneCallService extends InCallService {

    private final String TAG = this.getClass().getName();

    @Override
    public IBinder onBind(Intent intent) {
        PhoneCallManager.getInstance().setCallService(PhoneCallService.this);
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PhoneCallManager.getInstance().setCallService(null);
        return super.onUnbind(intent);
    }

    /**
     * One callback instance is shared by every call, so the same object can be unregistered when
     * the call is removed.
     */
    private Call.Callback mCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            PhoneCallManager.getInstance().onCallStateChanged(call, state);
        }
    };

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);

        call.registerCallback(mCallback);

        PhoneCallManager.getInstance().onCallAdded(this, call);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);

        call.unregisterCallback(mCallback);

        PhoneCallManager.getInstance().onCallRemoved(this, call);
    }

    @Override
    public void onCallAudioStateChanged(CallAudioState audioState) {
        super.onCallAudioStateChanged(audioState);

    }

}
