/*
 * Full-screen in-call screen for one call, chosen by an ID passed through start's intent extras;
 * it reads per-call state (number, name, attribution, duration, typed digits) from
 * PhoneCallManager's PhoneCallContent records and swaps layouts according to the telecom Call
 * state. onCreate styles the window to show over the lock screen, blurs the system wallpaper as a
 * background, hands itself to PhoneCallManager and starts a one-second Timer whose ticks are
 * posted to the UI thread. The bound views must exist before updateCallInfo runs, so ButterKnife
 * binding comes first. While the screen is paused, a floating window shows the call state and
 * duration, and it is removed again on resume. Function-bar and dialpad callbacks forward mute,
 * speaker, hold, DTMF and recording requests to PhoneCallManager, and recording first asks for
 * RECORD_AUDIO.
 */
package com.elrebex.callshow.phonecall;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Call;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.Const;
import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.BaseFragmentActivity;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.manager.FlowWindowManager;
import com.elrebex.callshow.util.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;
import jp.wasabeef.glide.transformations.gpu.GPUFilterTransformation;

/**
 * 电话呼叫结果入口界面Activity模板
 */
public class PhoneCallActivity extends BaseFragmentActivity
        implements PhoneCallFunctionView.OnCallFunctionListener, PhoneCallDialpadView.OnDialingListener,
                    ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    public final String TAG = this.getClass().getName();

    /**
     * ButterKnife.bind in onCreate replaces these null initializers, so none of the view fields
     * below can be used before that call.
     */
    @BindView(R.id.ctrl_phonecall_ringing)
    PhoneRingingView mPhoneRingingView = null;
    /**
     * Visible for the dialing and active states and hidden while ringing, where the ringing view
     * takes its place.
     */
    @BindView(R.id.clayout_phonecall_connecting)
    ConstraintLayout mPhoneConnectingLayout = null;
    /**
     * Shown only when more than one call ID is known, and then it holds the ID of the other call.
     */
    @BindView(R.id.ctrl_phonecall_switch)
    PhoneCallSwitchView mPhoneCallSwitchView = null;

    //functional view for call
    @BindView(R.id.ctrl_phonecall_callfunction_content)
    PhoneCallFunctionView mPhoneFunctionView = null;
    /**
     * Alternates with the function view: showDialpadView shows this and hides that, and
     * showCallFunctionView does the reverse.
     */
    @BindView(R.id.ctrl_phonecall_dialpad_content)
    PhoneCallDialpadView mPhoneDialpadView = null;

    @BindView(R.id.imgv_phonecall_wallpaper)
    ImageView mPhoneWallpaperImgView = null;
    @BindView(R.id.imgv_phonecall_portrait)
    ImageView mPhonePortraitImgView = null;
    @BindView(R.id.txt_phonecall_name)
    TextView mPhoneNameTxtView = null;
    @BindView(R.id.txt_phonecall_info)
    TextView mPhoneInfoTxtView = null;
    /**
     * Shows the DTMF digits typed during the call, and is GONE while that string is empty.
     */
    @BindView(R.id.txt_phonecall_dial_number)
    TextView mPhoneDialNumberTxtView = null;
    /**
     * The state text and the time text alternate: the state shows for dialing and holding, the
     * time for an active call.
     */
    @BindView(R.id.txt_phonecall_state)
    TextView mPhoneStateTxtView = null;
    @BindView(R.id.txt_phonecall_time)
    TextView mPhoneTimeTxtView = null;
    /**
     * Its bottom margin is 25dp while the dialpad is open and 44dp with the function view.
     */
    @BindView(R.id.imgv_phonecall_hang_up)
    ImageView mPhoneHangupImgView = null;
    @BindView(R.id.txt_phonecall_dialpad_hide)
    TextView mPhoneDialpadHideTxtView = null;

    /**
     * Set only by updateCallInfo, and only when its arguments pass the null and empty checks.
     */
    private List<String> mAllCallIDList = null;
    /**
     * Key for every PhoneCallManager lookup; switchCallState calls equals on it, so it must be set
     * by updateCallInfo first.
     */
    private String mCurrentCallID = null;
    /**
     * Handed to the ringing view each time the ringing state is shown.
     */
    private String mMediaFile = null;
    /**
     * Copied from the call content and used for the name lookup, the attribution lookup, the
     * ringing info and recording.
     */
    private String mPhoneNumber = null;

    /**
     * Runs from onCreate until onDestroy, including while paused, which keeps the duration
     * counting and the floating window updated while another app is in front.
     */
    public Timer mCallGoingTimer = null;

    /**
     * The three extras are read back under the same keys in onCreate; NEW_TASK is required when
     * the context is not an Activity, and EXCLUDE_FROM_RECENTS keeps this screen out of the
     * recent-apps list.
     */
    public static void start(Context context, String currentCallID, List<String> totalCallIDList, String callRes) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("EXTRA_PHONE_CURRENT_CALL_ID", currentCallID);
        // The cast means the passed list must be Serializable, as ArrayList is, or a
        // ClassCastException is thrown here.
        intent.putExtra("EXTRA_PHONE_TOTAL_CALL_ID_LIST", (Serializable) totalCallIDList);
        intent.putExtra("EXTRA_PHONE_CALL_RESOURCE", callRes);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_phonecall);
        // Must follow setContentView, since binding looks the IDs up in the inflated layout.
        ButterKnife.bind(this);

        initWindowStyle();

        // The wallpaper is blurred in two Gaussian passes, radius 20 then 25, and loaded through
        // Glide; with no wallpaper drawable the image view keeps its layout default.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        if (wallpaperManager != null && wallpaperManager.getDrawable() != null) {
            RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(
                    new GPUFilterTransformation(new GPUImageGaussianBlurFilter(20.0f)),
                    new GPUFilterTransformation(new GPUImageGaussianBlurFilter(25.0f))));
            Glide.with(this)
                    .load(wallpaperManager.getDrawable())
                    .apply(options)
                    .into(mPhoneWallpaperImgView);
        }

        // Gives PhoneCallManager's singleton this instance before any call info is shown.
        PhoneCallManager.getInstance().setCallActivity(this);

        if (mPhoneFunctionView != null) {
            mPhoneFunctionView.setCallFunctionListener(this);
        }
        if (mPhoneDialpadView != null) {
            mPhoneDialpadView.setDialingListener(this);
        }

        // Delay 0 and period 1000 ms, so the first tick fires at once; TimerTask runs on the
        // timer's own thread, so onTimerProc, which touches views, is posted to the UI thread.
        mCallGoingTimer = new Timer();
        mCallGoingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PhoneCallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTimerProc();
                    }
                });
            }
        }, 0, 1000);

        if (getIntent() != null) {
            String currentCallID = getIntent().getStringExtra("EXTRA_PHONE_CURRENT_CALL_ID");
            // Unchecked cast of the list extra; updateCallInfo ignores a null list.
            List<String> totalCallIDList = (List<String>) getIntent().getSerializableExtra("EXTRA_PHONE_TOTAL_CALL_ID_LIST");
            String callRes = getIntent().getStringExtra("EXTRA_PHONE_CALL_RESOURCE");
            updateCallInfo(currentCallID, totalCallIDList, callRes);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // 移除电话悬浮窗口
        FlowWindowManager.getInstance().removePhoneCallFloatFlowWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        // 创建电话悬浮窗口
        PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mCurrentCallID);
        if (callContent != null) {
            FlowWindowManager.getInstance().createPhoneCallFloatFlowWindow();
            FlowWindowManager.getInstance().setPhoneCallFloatInfo(callContent.callEntry.getState(), callContent.callDuration);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        // 停止Timer
        if (mCallGoingTimer != null) {
            // cancel stops future ticks, and nulling the field makes a repeated call skip this
            // block.
            mCallGoingTimer.cancel();
            mCallGoingTimer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 录音权限请求结果
        if (Const.REQUEST_CODE_RECORD_PERMISSION == requestCode) {
            // The tap that asked for permission left the record selection unchanged, so on a grant
            // the selection is flipped and recording starts or stops to match; on a denial nothing
            // changes.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                boolean bChecked = mPhoneFunctionView.isRecordSelected();
                mPhoneFunctionView.setRecordSelected(!bChecked);
                if (!bChecked) {
                    PhoneCallManager.getInstance().startCallRecord(mPhoneNumber);
                } else {
                    PhoneCallManager.getInstance().stopCallRecord();
                }
            }
        }
    }

    /**
     * Timer处理过程
     */
    protected void onTimerProc() {
        // 增加计时时间
        PhoneCallManager.getInstance().addCallDuration(1);

        // 更新电话时间
        PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mCurrentCallID);
        // The duration is added before this check, so it grows on every tick whatever the state;
        // only the on-screen time waits for STATE_ACTIVE.
        if (callContent == null || Call.STATE_ACTIVE != callContent.callEntry.getState()) {
            return;
        }
        mPhoneStateTxtView.setVisibility(View.GONE);
        mPhoneTimeTxtView.setVisibility(View.VISIBLE);
        // Example: callDuration 125 gives minutes 2 and seconds 5, shown as "02:05"; from 6000
        // seconds up the minutes take three digits, as in "100:00".
        int minutes = callContent.callDuration / 60;
        int seconds = callContent.callDuration % 60;
        String durationString = (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);
        mPhoneTimeTxtView.setText(durationString);
        // Pushed every second, so the floating window follows the active duration even while this
        // screen is paused.
        FlowWindowManager.getInstance().setPhoneCallFloatInfo(Call.STATE_ACTIVE, callContent.callDuration);
    }
    /****************************************定义的公开函数********************************************/

    /**
     * 更新通信号码
     *
     * @param currentCallID  当前通信号码ID
     * @param totalCallIDList 所有通信号码列表
     */
    public void updateCallInfo(String currentCallID, List<String> totalCallIDList, String mediaFileName) {
        // On a rejected argument the method returns before any field is set, so the previous call
        // ID, list and media file stay.
        if (currentCallID == null || currentCallID.isEmpty() || totalCallIDList == null) {
            return;
        }

        this.mCurrentCallID = currentCallID;
        this.mAllCallIDList = totalCallIDList;
        this.mMediaFile = mediaFileName;

        if (mAllCallIDList != null) {
            if (mAllCallIDList.size() > 1) {
                mPhoneCallSwitchView.setVisibility(View.VISIBLE);
                // 找到除当前通信ID以外的另外一个ID
                String otherCallId = "";
                // Keeps the last ID that differs from the current one: with [A, B, C] and current
                // A it picks C; if every entry equals the current ID, the empty string is passed.
                for (String callId : mAllCallIDList) {
                    if (!mCurrentCallID.equals(callId)) {
                        otherCallId = callId;
                    }
                }
                mPhoneCallSwitchView.setSwitchCallID(otherCallId);
            } else {
                mPhoneCallSwitchView.setVisibility(View.GONE);
            }
        }

        // 设置当前的通信ID
        mPhoneRingingView.setCallID(mCurrentCallID);

        // 通话信息含有当前通信ID，则为当前通话字段信息，其不是待机界面的默认字段信息
        PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mCurrentCallID);
        // With no content for this ID, the name, attribution and state views keep what they showed
        // before.
        if (callContent != null) {
            mPhoneNumber = callContent.callNumber;
            setPhoneCallName(callContent);
            setPhoneCallAttribute(callContent);
            switchCallState(mCurrentCallID, callContent.callEntry.getState());
        }
    }

    /**
     * 根据电话状态切换不同的显示界面
     * @param callID    电话ID
     * @param nState    电话状态码
     */
    public void switchCallState(String callID, int nState) {
        // 电话ID与当前ID不一致，不处理
        if (!mCurrentCallID.equals(callID)) {
            return;
        }

        // CONNECTING and DIALING share the dialing layout; any other state, such as NEW or
        // DISCONNECTED, changes no views.
        switch (nState) {
            case Call.STATE_ACTIVE    : setActiveState(); break;
            case Call.STATE_CONNECTING  : setDialingState(); break;
            case Call.STATE_DIALING   : setDialingState(); break;
            case Call.STATE_DISCONNECTING : setDisConnectingState(); break;
            case Call.STATE_HOLDING   : setHoldingState(); break;
            case Call.STATE_RINGING  : setRingingState(); break;
        }

        // Active durations reach the floating window from the timer tick, so every other state is
        // sent with a duration of 0.
        if (Call.STATE_ACTIVE != nState) {
            FlowWindowManager.getInstance().setPhoneCallFloatInfo(nState, 0);
        }
    }

    @Override
    public void onCallFunctionEnable(int type, boolean bEnable) {
        // The two if-chains test different type codes, so at most one branch runs for a given
        // type.
        Log.i(TAG, "onCallFunctionEnable, " + String.valueOf(type));
        // 静音
        if (0 == type) {
            PhoneCallManager.getInstance().setCallMute(bEnable);
        // 拨号键盘
        } else if (1 == type) {
            // Opens the dialpad with the digits typed so far, so reopening it during the same call
            // shows them again.
            PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mCurrentCallID);
            if (callContent != null) {
                showDialpadView(callContent.callDialNumber);
            }
        // 免提
        } else if (2 == type) {
            PhoneCallManager.getInstance().setCallSpeaker(bEnable);
        }

        // 添加通话
        if (3 == type) {
            // ACTION_DIAL opens the system dialer without placing a call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            startActivity(intent);
        // 保持
        } else if (4 == type) {
            PhoneCallManager.getInstance().setCallHold(mCurrentCallID, bEnable);
        // 录音
        } else if (5 == type) {
            // 没有录音权限时先请求权限
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
                // The record selection is left as it was; starting or stopping waits for
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO},
                        Const.REQUEST_CODE_RECORD_PERMISSION);
            } else {
                // With permission granted, the selection follows bEnable directly, and the number
                // is passed to the recorder.
                mPhoneFunctionView.setRecordSelected(bEnable);
                if (bEnable) {
                    PhoneCallManager.getInstance().startCallRecord(mPhoneNumber);
                } else {
                    PhoneCallManager.getInstance().stopCallRecord();
                }
            }
        }
    }

    @Override
    public void onDialKeyClick(String inputString) {
        // Only the first character is sent as a DTMF tone, so inputString must be non-empty; the
        // whole string is still appended to the dial number.
        PhoneCallManager.getInstance().playCallDtmfTone(mCurrentCallID, inputString.charAt(0));
        PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mCurrentCallID);
        if (callContent != null) {
            // Stored on the call content, so the digits outlive the dialpad being hidden.
            callContent.callDialNumber += inputString;
            showDialpadView(callContent.callDialNumber);
        }
    }

    /**
     * 通信挂点击处理
     */
    @OnClick(R.id.imgv_phonecall_hang_up)
    public void onHangUpClick() {
        // The same reject call serves as hang-up in every state and gets this activity as its
        // context.
        PhoneCallManager.getInstance().rejectCall(this, mCurrentCallID);
    }

    /**
     * 拨号键盘隐藏显示
     */
    @OnClick(R.id.txt_phonecall_dialpad_hide)
    public void onDialpadHideClick() {
        showCallFunctionView();
    }

    /********************************************定义的私有函数*****************************************/
    /**
     * 设置窗口样式
     */
    private void initWindowStyle() {
        // Overlay window types require the draw-over-other-apps permission;
        // TYPE_APPLICATION_OVERLAY replaces TYPE_SYSTEM_ALERT from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Lays the content out full screen behind the hidden navigation bar; with IMMERSIVE_STICKY
        // a swipe shows the bars only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Legacy window flags for older releases; from O_MR1 the activity methods below do the
        // same job.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        //解锁 亮屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);

            //解除锁屏
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Returning here also skips the Android P flag and the status-bar step below.
            if (keyguardManager == null) {
                return;
            }
            // Asks the system to dismiss the keyguard; a secure lock still asks the user for
            // credentials.
            keyguardManager.requestDismissKeyguard(this, null);
        }

        // Allows the device to lock on its timeout while this screen keeps it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }

        //让状态栏透明不突兀
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From Lollipop the status bar color is set transparent directly; older releases use
            // the translucent-status flag.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }else {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().setAttributes(attributes);
        }
    }

    /**
     * 设置电话号码的姓名
     * @param callContent 通信号码内容结果
     */
    private void setPhoneCallName(final PhoneCallManager.PhoneCallContent callContent) {
        // 设置电话名字显示
        mPhoneNameTxtView.setText(mPhoneNumber);
        // The number is shown at once and replaced when the contact lookup calls back; the result,
        // or the number if nothing is found, is cached in callName, so later updates skip the
        // lookup.
        if (TextUtils.isEmpty(callContent.callName)) {
            ContactManager.getInstance().getSpecialContactInfo(mPhoneNumber, new ContactManager.OnGetContactListener() {
                @Override
                public void onGetSpecialContactInfo(ContactManager.ContactInfo contactInfo) {
                    if (contactInfo == null || TextUtils.isEmpty(contactInfo.contactName)) {
                        callContent.callName = mPhoneNumber;
                    } else {
                        callContent.callName = contactInfo.contactName;
                    }
                    mPhoneNameTxtView.setText(callContent.callName);
                }

                @Override
                public void onGetAllContactInfos(List<ContactManager.ContactInfo> contactInfos) {
                }
            });
        } else {
            mPhoneNameTxtView.setText(callContent.callName);
        }
    }

    /**
     * 更新电话归属地属性信息
     * @param callContent   电话信息内容
     */
    private void setPhoneCallAttribute(final PhoneCallManager.PhoneCallContent callContent) {
        mPhoneInfoTxtView.setText("");
        // Looked up only when province, city and carrier are all empty, so these fields must be
        // non-null; the callback caches them on the call content, and the text is cleared first so
        // nothing from an earlier call stays on screen.
        if (callContent.callProvince.isEmpty() && callContent.callCity.isEmpty()
                && callContent.callSp.isEmpty()) {
            PhoneCallManager.getInstance().getPhoneAttribution(mPhoneNumber, new PhoneCallManager.OnPhoneAttributionListener() {
                @Override
                public void onGetAttributeInfo(String telNum, String province, String city, String sp) {
                    callContent.callProvince = province;
                    callContent.callCity = city;
                    callContent.callSp = sp;
                    mPhoneInfoTxtView.setText(callContent.getCallAttribute());
                }
            });
        } else {
            mPhoneInfoTxtView.setText(callContent.getCallAttribute());
        }
    }

    /**
     * 设置呼叫状态
     */
    private void setDialingState() {
        // While dialing, mute, add-call, hold and record are disabled and the hold selection
        // cleared; INVISIBLE keeps the time view's layout space.
        mPhoneRingingView.setVisibility(View.GONE);
        mPhoneConnectingLayout.setVisibility(View.VISIBLE);
        mPhoneStateTxtView.setVisibility(View.VISIBLE);
        mPhoneStateTxtView.setText(this.getResources().getString(R.string.phone_call_dialing));
        mPhoneTimeTxtView.setVisibility(View.INVISIBLE);
        if (mPhoneFunctionView != null) {
            mPhoneFunctionView.setSilenceActivited(false);
            mPhoneFunctionView.setAddCallActivited(false);
            mPhoneFunctionView.setHoldCallActivited(false);
            mPhoneFunctionView.setHoldCallSelected(false);
            mPhoneFunctionView.setRecordActivited(false);
        }
    }

    /**
     * 设置响铃状态
     */
    private void setRingingState() {
        // Ringing hides the connecting layout and gives the ringing view the media file and number
        // to show.
        mPhoneConnectingLayout.setVisibility(View.GONE);
        mPhoneRingingView.setVisibility(View.VISIBLE);
        mPhoneRingingView.setCallVideoFile(mMediaFile);
        mPhoneRingingView.setCallInfo(mPhoneNumber);
    }

    /**
     * 设置通话中
     */
    private void setActiveState() {
        // Enables the in-call functions and clears the hold selection left by an earlier hold.
        mPhoneRingingView.setVisibility(View.GONE);
        mPhoneConnectingLayout.setVisibility(View.VISIBLE);

        if (mPhoneFunctionView != null) {
            mPhoneFunctionView.setSilenceActivited(true);
            mPhoneFunctionView.setAddCallActivited(true);
            mPhoneFunctionView.setHoldCallActivited(true);
            mPhoneFunctionView.setHoldCallSelected(false);
            mPhoneFunctionView.setRecordActivited(true);
        }

        mPhoneStateTxtView.setVisibility(View.GONE);
        mPhoneTimeTxtView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置保持状态
     */
    private void setHoldingState() {
        // The timer tick stops refreshing the time here, because the state is no longer
        // STATE_ACTIVE.
        mPhoneTimeTxtView.setVisibility(View.INVISIBLE);
        mPhoneStateTxtView.setVisibility(View.VISIBLE);
        mPhoneStateTxtView.setText(R.string.phone_call_holding);
        mPhoneFunctionView.setHoldCallSelected(true);
    }

    /**
     * 设置断开连接状态
     */
    private void setDisConnectingState() {
        // Resets the duration so a later floating-window update starts from 0, and stops
        // recording; the views are not changed.
        PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mCurrentCallID);
        if (callContent != null) {
            callContent.callDuration = 0;
        }

        PhoneCallManager.getInstance().stopCallRecord();
    }

    /**
     * Once digits exist, the portrait, name and info become INVISIBLE, which keeps their space,
     * while the dial-number text takes their place.
     */
    private void showDialpadView(String inputText) {
        mPhoneFunctionView.setVisibility(View.GONE);
        mPhoneDialpadView.setVisibility(View.VISIBLE);
        mPhoneDialpadHideTxtView.setVisibility(View.VISIBLE);

        mPhonePortraitImgView.setVisibility(inputText.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        mPhoneNameTxtView.setVisibility(inputText.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        mPhoneInfoTxtView.setVisibility(inputText.isEmpty() ? View.VISIBLE : View.INVISIBLE);

        mPhoneDialNumberTxtView.setVisibility(inputText.isEmpty() ? View.GONE : View.VISIBLE);
        mPhoneDialNumberTxtView.setText(inputText);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mPhoneHangupImgView.getLayoutParams();
        params.bottomMargin = ScreenUtil.dp2px(25.0f);
        mPhoneHangupImgView.setLayoutParams(params);
    }

    /**
     * Restores the header views, hides the typed digits and moves the hang-up button back to its
     * 44dp margin.
     */
    private void showCallFunctionView() {
        mPhoneFunctionView.setVisibility(View.VISIBLE);
        mPhoneDialpadView.setVisibility(View.GONE);
        mPhoneDialpadHideTxtView.setVisibility(View.GONE);

        mPhonePortraitImgView.setVisibility(View.VISIBLE);
        mPhoneNameTxtView.setVisibility(View.VISIBLE);
        mPhoneInfoTxtView.setVisibility(View.VISIBLE);

        mPhoneDialNumberTxtView.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mPhoneHangupImgView.getLayoutParams();
        params.bottomMargin = ScreenUtil.dp2px(44.0f);
        mPhoneHangupImgView.setLayoutParams(params);
    }
}
