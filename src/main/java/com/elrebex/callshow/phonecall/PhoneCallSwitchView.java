/*
 * Shows one call's number and name in a row, and switches the call screen to that call when the
 * row is tapped. setSwitchCallID reads the call's details from PhoneCallManager, and the click
 * passes the stored ID to switchToCall.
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

public class PhoneCallSwitchView extends FrameLayout {

    public final String TAG = this.getClass().getName();

    @BindView(R.id.txt_phonecall_switch_number)
    TextView mSwitchNumberTxtView;
    @BindView(R.id.txt_phonecall_switch_name)
    TextView mSwitchNameTxtView;

    /**
     * The ID this row stands for; set only through setSwitchCallID.
     */
    private String mSwitchCallID;

    public PhoneCallSwitchView(Context context) {
        this(context, null);
    }

    public PhoneCallSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneCallSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating into this view must come before binding, because the bound text views are in
        // the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_phonecall_switch, PhoneCallSwitchView.this);
        ButterKnife.bind(PhoneCallSwitchView.this);
    }

    public void setSwitchCallID(String callID) {
        // Setting the same ID again returns early without refreshing the text, so a change to that
        // call's name or number shows only after a different ID is set. An unknown or null ID
        // leaves the text as it was.
        if (mSwitchCallID != null && mSwitchCallID.equals(callID)) {
            return;
        }

        mSwitchCallID = callID;

        PhoneCallManager.PhoneCallContent callContent = PhoneCallManager.getInstance().getCallContentByID(mSwitchCallID);
        if (callContent != null) {
            mSwitchNumberTxtView.setText(callContent.callNumber);
            // A name that is empty or just repeats the number is shown as the unknown label
            // instead.
            if (callContent.callName.isEmpty() || callContent.callName.equals(callContent.callNumber)) {
                mSwitchNameTxtView.setText(R.string.phone_call_unknown);
            } else {
                mSwitchNameTxtView.setText(callContent.callName);
            }
        }
    }

    @OnClick(R.id.flayout_phonecall_switch_container)
    public void onSwitchClick() {
        // A row that was never given an ID passes null, which switchToCall ignores.
        PhoneCallManager.getInstance().switchToCall(PhoneCallSwitchView.this.getContext(), mSwitchCallID);
    }

}
