/*
 * Inflates six call-function buttons and binds them with ButterKnife; each click becomes a
 * notifyFunction call with a type code and a flag. Mute and speaker flip their own selected state
 * and report the new state. Hold and record report the opposite of what is shown but leave their
 * selection to the caller, through setHoldCallSelected and setRecordSelected. Dialpad and add call
 * always report true. The Activited setters only enable or disable a button, and its selected
 * state stays as it was.
 */
package com.elrebex.callshow.phonecall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;

/**
 * 通话中的功能按钮：静音、拨号键盘、免提、添加通话、保持、录音
 * 点击结果通过{@link OnCallFunctionListener}交给PhoneCallActivity处理
 */
public class PhoneCallFunctionView extends FrameLayout {

    public final String TAG = this.getClass().getName();

    /**
     * Filled by ButterKnife.bind in the constructor, which writes these fields directly, so they
     * are not private.
     */
    @BindView(R.id.flayout_callfunction_silence)
    FrameLayout mSilenceLayout;
    @BindView(R.id.flayout_callfunction_dialpad)
    FrameLayout mDialpadLayout;
    @BindView(R.id.flayout_callfunction_speaker)
    FrameLayout mSpeakerLayout;
    @BindView(R.id.flayout_callfunction_addcall)
    FrameLayout mAddCallLayout;
    @BindView(R.id.flayout_callfunction_holdcall)
    FrameLayout mHoldCallLayout;
    @BindView(R.id.flayout_callfunction_record)
    FrameLayout mRecordLayout;
    @BindView(R.id.txt_callfunction_record)
    TextView mRecordTxtView;

    private OnCallFunctionListener mCallFunctionListener = null;

    public PhoneCallFunctionView(Context context) {
        this(context, null);
    }

    public PhoneCallFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCallFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_phonecall_function, PhoneCallFunctionView.this);
        // Binding must follow the inflate, because the ids are looked up among this view's
        // children.
        ButterKnife.bind(PhoneCallFunctionView.this);
    }

    public void setCallFunctionListener(OnCallFunctionListener listener) {
        mCallFunctionListener = listener;
    }

    /**
     * 功能是否可用，不可用的按钮不响应点击
     */
    public void setSilenceActivited(boolean activited) {
        mSilenceLayout.setEnabled(activited);
    }

    public void setAddCallActivited(boolean activited) {
        mAddCallLayout.setEnabled(activited);
    }

    public void setHoldCallActivited(boolean activited) {
        mHoldCallLayout.setEnabled(activited);
    }

    public void setRecordActivited(boolean activited) {
        mRecordLayout.setEnabled(activited);
    }

    public void setHoldCallSelected(boolean selected) {
        mHoldCallLayout.setSelected(selected);
    }

    /**
     * Lets the caller read whether the record button currently shows a recording as running.
     */
    public boolean isRecordSelected() {
        return mRecordLayout.isSelected();
    }

    /**
     * The record button shows whether a recording runs; its label says what a click will do.
     */
    public void setRecordSelected(boolean selected) {
        // Selected shows a recording as running, and the label changes to the stop text.
        mRecordLayout.setSelected(selected);
        mRecordTxtView.setText(selected ? R.string.phone_call_record_stop : R.string.phone_call_record);
    }

    @OnClick(R.id.flayout_callfunction_silence)
    public void onSilentClick() {
        // The selection flips before notifying, so the flag sent is the new state: off to on sends
        // true.
        mSilenceLayout.setSelected(!mSilenceLayout.isSelected());
        notifyFunction(0, mSilenceLayout.isSelected());
    }

    @OnClick(R.id.flayout_callfunction_dialpad)
    public void onDialpadClick() {
        // Always true; the dialpad button carries no state of its own.
        notifyFunction(1, true);
    }

    @OnClick(R.id.flayout_callfunction_speaker)
    public void onSpeakerClick() {
        // Same toggle-then-report order as mute.
        mSpeakerLayout.setSelected(!mSpeakerLayout.isSelected());
        notifyFunction(2, mSpeakerLayout.isSelected());
    }

    @OnClick(R.id.flayout_callfunction_addcall)
    public void onAddCallClick() {
        // Always true, like the dialpad.
        notifyFunction(3, true);
    }

    /**
     * The hold selection follows the call state (PhoneCallActivity sets it on HOLDING and ACTIVE),
     * so a click only asks for the opposite of what is shown.
     */
    @OnClick(R.id.flayout_callfunction_holdcall)
    public void onHoldCallClick() {
        // Example: shown as held (selected) sends false, asking to resume; the button stays
        // selected until the caller changes it.
        notifyFunction(4, !mHoldCallLayout.isSelected());
    }

    /**
     * The record selection is set by PhoneCallActivity once recording may start (it may first
     * have to ask for the permission).
     */
    @OnClick(R.id.flayout_callfunction_record)
    public void onRecordClick() {
        // Example: not recording sends true; the button turns selected only when the caller calls
        // setRecordSelected(true).
        notifyFunction(5, !mRecordLayout.isSelected());
    }

    /**
     * Type codes: 0 mute, 1 dialpad, 2 speaker, 3 add call, 4 hold, 5 record.
     */
    private void notifyFunction(int type, boolean bEnable) {
        // With no listener, mute and speaker still flip their selection, but no one is told.
        if (mCallFunctionListener != null) {
            mCallFunctionListener.onCallFunctionEnable(type, bEnable);
        }
    }

    public interface OnCallFunctionListener {

        void onCallFunctionEnable(int type, boolean bEnable);

    }
}
