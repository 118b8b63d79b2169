/*
 * Inflates the keypad layout into itself and sends all twelve keys through one onClick, which
 * passes the key's text to the listener.
 */
package com.elrebex.callshow.phonecall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrebex.callshow.R;

/**
 * 通话中的拨号键盘
 * 按键的字符通过{@link OnDialingListener}交给PhoneCallActivity发送DTMF
 */
public class PhoneCallDialpadView extends FrameLayout implements View.OnClickListener {

    public final String TAG = this.getClass().getName();

    /**
     * Every id here must exist in view_phonecall_dialpad, because the constructor calls
     * setOnClickListener on each lookup result without a null check.
     */
    private static final int[] DIAL_KEY_IDS = {
            R.id.txt_dialpad_key_1, R.id.txt_dialpad_key_2, R.id.txt_dialpad_key_3,
            R.id.txt_dialpad_key_4, R.id.txt_dialpad_key_5, R.id.txt_dialpad_key_6,
            R.id.txt_dialpad_key_7, R.id.txt_dialpad_key_8, R.id.txt_dialpad_key_9,
            R.id.txt_dialpad_key_star, R.id.txt_dialpad_key_0, R.id.txt_dialpad_key_pound};

    private OnDialingListener mDialingListener = null;

    public PhoneCallDialpadView(Context context) {
        this(context, null);
    }

    public PhoneCallDialpadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCallDialpadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated keys directly under this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_phonecall_dialpad, PhoneCallDialpadView.this);
        for (int keyId : DIAL_KEY_IDS) {
            findViewById(keyId).setOnClickListener(this);
        }
    }

    public void setDialingListener(OnDialingListener listener) {
        mDialingListener = listener;
    }

    /**
     * Each key's text is the character it dials.
     */
    @Override
    public void onClick(View v) {
        // With no listener set, key presses are dropped.
        if (mDialingListener != null) {
            // The cast holds because onClick is registered only on the key ids above; the text
            // sent is, for example, "5" or "#".
            mDialingListener.onDialKeyClick(((TextView) v).getText().toString());
        }
    }

    public interface OnDialingListener {

        void onDialKeyClick(String inputString);

    }
}
