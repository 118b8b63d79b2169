/*
 * Tracks every call that PhoneCallService reports and drives the app's own call screen from them.
 * onCallAdded, onCallStateChanged and onCallRemoved keep mCallContentList and mAllCallIDList in
 * step, giving each call a random ID. They also set mCurrentCallID and open or update
 * PhoneCallActivity with the video file chosen for the caller's number. Ringing, answer and
 * ring-off events act only while no service is bound, and show or remove a ringing float window
 * instead. Added calls and ringing wake the screen and disable the keyguard, which is re-enabled
 * when the last call is removed or ringing is answered or ends; the other public methods pass call
 * controls to the Call entry or the service.
 */
package com.elrebex.callshow.phonecall;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.util.Log;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.FlowWindowManager;
import com.elrebex.callshow.response.JuhePhoneQueryResponse;
import com.elrebex.callshow.util.FileUtil;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.PhoneUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 电话管理对象
 * 可用于调用手机电话功能
 * 
 * 一般不需要主动调用该类的方法，而是由{@link PhoneCallService}
 * 自动调用
 */
public class PhoneCallManager {

    private static final String TAG = "PhoneCallManager";

    /**
     * Extra keys put on the intent that startSystemInCallActivity sends to the system in-call
     * screen.
     */
    public static final String INTENT_EXTRA_SHOW_DIALPAD = "InCallActivity.show_dialpad";
    public static final String INTENT_EXTRA_NEW_OUTGOING_CALL = "InCallActivity.new_outgoing_call";
    public static final String INTENT_EXTRA_FOR_FULL_SCREEN = "InCallActivity.for_full_screen_intent";

    /**
     * Created lazily by getInstance and shared by the service, the activity and the views.
     */
    private static PhoneCallManager mInstance = null;

    /**
     * Set while PhoneCallService is bound and null after it unbinds; speaker and mute work only
     * while it is set, and the ringing handlers return at once while it is set.
     */
    private PhoneCallService mCallService = null;
    /**
     * The call screen that receives updates; finished and cleared when the last call is removed.
     */
    private PhoneCallActivity mCallActivity = null;

    /**
     * Calls in the order they were added; when one is removed, the last remaining element becomes
     * current.
     */
    private List<PhoneCallContent> mCallContentList = null;
    /**
     * IDs kept in the same order as mCallContentList and passed to the activity as the calls it
     * can switch between.
     */
    private List<String> mAllCallIDList = null;
    /**
     * ID of the call the screen shows; set to an empty string after the last call ends.
     */
    private String mCurrentCallID;

    /**
     * Shared by startCallRecord and stopCallRecord; null when no recorder is set up.
     */
    private MediaRecorder mRecorder = null;

    /**
     * The one lock that wakeUpAndUnlock disables; it is re-enabled when the ringing or the last
     * call ends.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock = null;

    private PhoneCallManager() {
        mCallContentList = new ArrayList<>();
        mAllCallIDList = new ArrayList<>();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating a manager.
     */
    public static PhoneCallManager getInstance() {
        if (mInstance == null) {
            synchronized (PhoneCallManager.class) {
                if (mInstance == null) {
                    mInstance = new PhoneCallManager();
                }
            }
        }
        return mInstance;
    }

    public void setCallService(PhoneCallService callService) {
        Log.i(TAG, "setCallService");
        mCallService = callService;
    }

    public void setCallActivity(PhoneCallActivity activity) {
        mCallActivity = activity;
    }

    /**
     * Linear search by the random ID made in PhoneCallContent; returns the first match, or null
     * for a null ID or when nothing matches.
     */
    public PhoneCallContent getCallContentByID(String callID) {
        PhoneCallContent findContent = null;

        if (mCallContentList == null || callID == null) {
            return findContent;
        }

        for (PhoneCallContent content : mCallContentList) {
            if (content.callID.equals(callID)) {
                findContent = content;
                break;
            }
        }

        return findContent;
    }

    /**
     * Matches with Call.equals against the entry the service passed in; this is how service
     * callbacks find their tracked call.
     */
    public PhoneCallContent getCallContentByEntry(Call callEntry) {
        PhoneCallContent findContent = null;

        if (mCallContentList == null || callEntry == null) {
            return findContent;
        }

        for (PhoneCallContent content : mCallContentList) {
            if (content.callEntry.equals(callEntry)) {
                findContent = content;
                break;
            }
        }

        return findContent;
    }

    /**
     * Adds durationTime to every call that has reached STATE_ACTIVE. For example, with two active
     * calls and durationTime 1, each call gains 1.
     */
    public void addCallDuration(int durationTime) {
        if (mCallContentList == null) {
            return;
        }

        for (PhoneCallContent content : mCallContentList) {
            if (content.callStarted) {
                content.callDuration += durationTime;
            }
        }
    }

    /**
     * Makes callID current. On API 23 and above it also unholds that call and holds every other
     * tracked call, so only the chosen one stays live, and then reopens the call screen for it.
     * Null or empty IDs are ignored.
     */
    public void switchToCall(Context context, String callID) {
        if (context == null || callID == null || callID.isEmpty()) {
            return;
        }

        mCurrentCallID = callID;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (PhoneCallContent content : mCallContentList) {
                if (content.callID.equals(mCurrentCallID)) {
                    content.callEntry.unhold();
                } else {
                    content.callEntry.hold();
                }
            }
        }

        startCallActivity(context);
    }

    /**
     * Finds the current call's media file, then updates an activity that is already shown and also
     * starts PhoneCallActivity with the same data. An ID that matches no call still opens the
     * screen, with an empty media path.
     */
    public void startCallActivity(Context context) {
        if (context == null || mCurrentCallID == null || mAllCallIDList == null) {
            return;
        }

        PhoneCallContent callContent = getCallContentByID(mCurrentCallID);
        String callMediaFile = "";
        if (callContent != null) {
            callMediaFile = getCallMediaFile(callContent.callNumber);
        }

        if (mCallActivity != null) {
            mCallActivity.updateCallInfo(mCurrentCallID, mAllCallIDList, callMediaFile);
        }

        PhoneCallActivity.start(context, mCurrentCallID, mAllCallIDList, callMediaFile);
    }

    /**
     * The new call always becomes current, so a second incoming call takes over the screen; its ID
     * is appended to both lists.
     */
    public void onCallAdded(Context context, Call callEntry) {
        wakeUpAndUnlock();

        PhoneCallContent callContent = new PhoneCallContent(callEntry);

        if (mCallContentList != null) {
            mCallContentList.add(callContent);
        }

        if (mAllCallIDList != null) {
            mAllCallIDList.add(callContent.callID);
        }

        mCurrentCallID = callContent.callID;
        startCallActivity(context);
    }

    /**
     * Entries that are not tracked are ignored. If no calls remain, the keyguard is re-enabled,
     * the activity is finished and the current ID is cleared. Otherwise the most recently added
     * remaining call becomes current: with calls A, B, C and B removed, C is shown.
     */
    public void onCallRemoved(Context context, Call callEntry) {
        Log.i(TAG, "onCallRemoved");
        PhoneCallContent callContent = getCallContentByEntry(callEntry);
        if (callContent == null) {
            return;
        }

        if (mCallContentList != null) {
            mCallContentList.remove(callContent);
        }

        if (mAllCallIDList != null) {
            mAllCallIDList.remove(callContent.callID);
        }

        if (mCallContentList != null && mCallContentList.isEmpty()) {
            reenableKeyguard();
        }

        if (mCallActivity != null && mCallContentList != null) {
            if (mCallContentList.isEmpty()) {
                mCallActivity.finish();
                mCallActivity = null;

                mCurrentCallID = "";
            } else {
                mCurrentCallID = mCallContentList.get(mCallContentList.size() - 1).callID;
                String callMediaFile = getCallMediaFile(mCallContentList.get(mCallContentList.size() - 1).callNumber);
                mCallActivity.updateCallInfo(mCurrentCallID, mAllCallIDList, callMediaFile);
            }
        }
    }

    public void onCallStateChanged(Call callEntry, int state) {
        Log.i(TAG, "onCallStateChanged, state: " + String.valueOf(state));
        // Only tracked calls are handled; for those, every state is passed to the activity, not
        // just STATE_ACTIVE.
        PhoneCallContent callContent = getCallContentByEntry(callEntry);
        if (callContent == null) {
            return;
        }

        // Only STATE_ACTIVE marks a call as started, so dialing and ringing time is not counted by
        // addCallDuration.
        if (Call.STATE_ACTIVE == state) {
            callContent.callStarted = true;
        }

        if (mCallActivity != null) {
            mCallActivity.switchCallState(callContent.callID, state);
        }
    }

    /**
     * Handles ringing reported outside the InCallService, so it returns at once while the service
     * is bound. The screen is woken either way, but the float window is shown only when the chosen
     * video file exists.
     */
    public void onCallRinging(Context context, String callInPhoneNumber) {
        if (mCallService != null) {
            return;
        }

        Log.i(TAG, "onCallRinging");
        wakeUpAndUnlock();
        String callMediaFile = getCallMediaFile(callInPhoneNumber);
        if (FileUtil.isFileExist(callMediaFile)) {
            FlowWindowManager.getInstance().createPhoneRingingFlowWindow(Uri.parse(callMediaFile), callInPhoneNumber);
        }
    }

    /**
     * Removes the ringing window and restores the keyguard, the same way onCallAnswer does, and
     * only while no service is bound.
     */
    public void onCallRingoff(Context context) {
        if (mCallService != null) {
            return;
        }

        Log.i(TAG, "onCallRingoff");
        FlowWindowManager.getInstance().removePhoneRingingFlowWindow();
        reenableKeyguard();
    }

    public void onCallAnswer(Context context) {
        if (mCallService != null) {
            return;
        }

        Log.i(TAG, "onCallAnswer");
        FlowWindowManager.getInstance().removePhoneRingingFlowWindow();
        reenableKeyguard();
    }

    /**
     * On API 23 and above, a tracked call is answered through its Call entry with video state 0,
     * meaning audio only. Otherwise, or when callID is unknown, PhoneUtil answers instead.
     */
    public void answerCall(Context context, String callID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PhoneCallContent callContent = getCallContentByID(callID);
            if (callContent != null && callContent.callEntry != null) {
                callContent.callEntry.answer(0);
                return;
            }
        }

        PhoneUtil.answerPhoneCall(context);
    }

    /**
     * Uses the same fallback as answerCall: disconnect the tracked entry on API 23 and above,
     * otherwise PhoneUtil rejects the call using the application context rather than the one
     * passed in.
     */
    public void rejectCall(Context context, String callID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PhoneCallContent callContent = getCallContentByID(callID);
            if (callContent != null && callContent.callEntry != null) {
                callContent.callEntry.disconnect();
                return;
            }
        }

        PhoneUtil.rejectPhoneCall(BaseApplication.getDefaultApplication().getApplicationContext());
    }

    /**
     * Unknown IDs do nothing; unlike switchToCall, the other calls are left as they are.
     */
    public void setCallHold(String callID, boolean hold) {
        PhoneCallContent callContent = getCallContentByID(callID);
        if (callContent != null && callContent.callEntry != null) {
            if (hold) {
                callContent.callEntry.hold();
            } else {
                callContent.callEntry.unhold();
            }
        }
    }

    /**
     * Sends the tone only on the given call; unknown IDs are ignored.
     */
    public void playCallDtmfTone(String callID, char dtmfChar) {
        PhoneCallContent callContent = getCallContentByID(callID);
        if (callContent != null && callContent.callEntry != null) {
            callContent.callEntry.playDtmfTone(dtmfChar);
        }
    }

    /**
     * Audio is routed through the bound service, and turning the speaker off selects the wired
     * headset or the earpiece. Nothing happens while no service is bound.
     */
    public void setCallSpeaker(boolean on) {
        if (mCallService != null) {
            mCallService.setAudioRoute(on ? CallAudioState.ROUTE_SPEAKER : CallAudioState.ROUTE_WIRED_OR_EARPIECE);
        }
    }

    public void setCallMute(boolean mute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mCallService != null) {
                mCallService.setMuted(mute);
            }
        }
    }

    /**
     * MediaRecorder needs the source, then the format, then the encoder, in that order. A recorder
     * created earlier is reused, and only the output file is set again from callID. Errors are
     * only logged; one that is already recording keeps on, and one whose prepare failed is
     * released so the next start makes a new one.
     */
    public void startCallRecord(String callID) {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        }

        if (mRecorder != null) {
            String recordFile = PathUtil.getCallRecordFile(callID);
            try {
                mRecorder.setOutputFile(recordFile);
                mRecorder.prepare();
                mRecorder.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void stopCallRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * Looks up the number's province, city and sp asynchronously. The listener is called only for
     * error code 0 with a result; a non-zero code is only logged. Nothing is reported for a null
     * number, a null response or a null listener.
     */
    public void getPhoneAttribution(final String phoneNumber, final OnPhoneAttributionListener listener) {
        if (phoneNumber == null) {
            return;
        }

        Api.getInstance().queryPhoneWithJuhe(phoneNumber).subscribe(new ApiListener<JuhePhoneQueryResponse>() {
            @Override
            public void onNext(JuhePhoneQueryResponse response) {
                if (response == null) {
                    return;
                }

                if (response.getErrorCode() == 0 && response.getResult() != null) {
                    if (listener != null) {
                        listener.onGetAttributeInfo(phoneNumber, response.getResult().province,
                                response.getResult().city, response.getResult().sp);
                    }
                } else if (response.getErrorCode() != 0) {
                    Log.i(TAG, "errorCode: " + String.valueOf(response.getErrorCode()) + ", errorReason: " + response.getReason());
                }
            }
        });
    }

    /**
     * Starts the system in-call activity of com.android.incallui in a new task, or brings it to
     * the front, with extras asking for full screen, a new outgoing call and no dialpad.
     */
    public void startSystemInCallActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.setClassName("com.android.incallui", "com.android.incallui.InCallActivity");
        intent.putExtra(INTENT_EXTRA_SHOW_DIALPAD, false);
        intent.putExtra(INTENT_EXTRA_NEW_OUTGOING_CALL, true);
        intent.putExtra(INTENT_EXTRA_FOR_FULL_SCREEN, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Receives the attribution found by getPhoneAttribution.
     */
    public interface OnPhoneAttributionListener {

        void onGetAttributeInfo(String phoneNumber, String province, String city, String sp);

    }


    /**
     * A material set for this specific number wins. -1 means none is set, and the material
     * published for all numbers is used instead; the chosen ID is then turned into a video file
     * path.
     */
    private String getCallMediaFile(String callNumber) {
        long materialId = CallShowManager.getInstance().getSpecialMaterialID(callNumber);
        if (-1 == materialId) {
            materialId = CallShowManager.getInstance().getAllPublishMaterialID();
        }

        return PathUtil.getMaterialVideoFile(materialId);
    }

    /**
     * Dismisses the keyguard until the ringing or the last call ends, and lights the screen.
     * ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, so the lock is released right away.
     */
    public void wakeUpAndUnlock(){
        Context context = BaseApplication.getDefaultApplication().getApplicationContext();
        //解锁
        KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        //键锁盘管理器
        if (mKeyguardLock == null) {
            mKeyguardLock = km.newKeyguardLock("unLock");
        }
        //解锁
        mKeyguardLock.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName() + "PhoneCallManager");
        //点亮屏幕
        wakeLock.acquire();
        //释放
        wakeLock.release();
    }

    /**
     * 恢复锁屏: undoes wakeUpAndUnlock's disableKeyguard.
     */
    private void reenableKeyguard() {
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }


    /**
     * One tracked call: its random ID, the telecom entry, number, name and attribution strings,
     * and the started flag and duration that addCallDuration uses.
     */
    public class PhoneCallContent {
        public String callID;
        public Call callEntry;

        public String callNumber;
        public String callName;

        public String callProvince;
        public String callCity;
        public String callSp;

        public boolean callStarted;
        public int callDuration;

        public String callDialNumber;


        public PhoneCallContent(Call call) {
            callID = UUID.randomUUID().toString();
            callEntry = call;

            callNumber = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (callEntry != null) {
                    Uri handle = callEntry.getDetails().getHandle();
                    // A conference call has no handle, so its number stays "".
                    callNumber = handle != null ? handle.getSchemeSpecificPart() : "";
                }
            }
            callName = "";

            callProvince = "";
            callCity = "";
            callSp = "";

            callStarted = false;
            callDuration = 0;

            callDialNumber = "";
        }

        /**
         * Joins the non-empty province, city and sp, each followed by a space. For example "A",
         * "", "C" gives "A C " with a trailing space, and all empty gives "".
         */
        public String getCallAttribute() {
            String callAttribute = "";

            if (callProvince != null && !callProvince.isEmpty()) {
                callAttribute += callProvince;
                callAttribute += " ";
            }

            if (callCity != null && !callCity.isEmpty()) {
                callAttribute += callCity;
                callAttribute += " ";
            }

            if (callSp != null && !callSp.isEmpty()) {
                callAttribute += callSp;
                callAttribute += " ";
            }

            return callAttribute;
        }
    }
}
