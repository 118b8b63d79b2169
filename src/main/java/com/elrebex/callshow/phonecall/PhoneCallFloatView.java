/*
 * Shows a small floating view that tells the call state or the call time, and lets the user move
 * or tap it. setFloatInfo turns a call state and a duration in seconds into text. onTouchEvent
 * records where the finger and the view were at touch-down, and once the finger has moved past the
 * touch slop it moves the window through FlowWindowManager. A release that never became a drag
 * counts as a click, which opens the call screen through PhoneCallManager.
 */
package com.elrebex.callshow.phonecall;

import android.content.Context;
import android.telecom.Call;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.FlowWindowManager;

/**
 * 电话通话悬浮窗
 * 离开通话界面时由{@link FlowWindowManager}显示，显示通话状态或通话时长；
 * 拖动可移动位置，点击回到通话界面
 */
public class PhoneCallFloatView extends FrameLayout {

    public final String TAG = this.getClass().getName();

    //根布局对象
    private View mContentView = null;
    private TextView mFloatInfoTxtView = null;

    /**
     * The system's scaled distance in pixels that a finger may move before a touch counts as a
     * drag.
     */
    private int mTouchSlop;
    /**
     * The finger's screen position at touch-down; each move is measured from here, not from the
     * previous move.
     */
    private float mDownRawX;
    private float mDownRawY;
    /**
     * The view's screen position at touch-down; a new window position is this plus the finger's
     * offset.
     */
    private int mDownWindowX;
    private int mDownWindowY;
    /**
     * Reset on every touch-down, so each gesture decides afresh between drag and click.
     */
    private boolean mIsDragging = false;

    public PhoneCallFloatView(Context context) {
        super(context);

        mContentView = LayoutInflater.from(context).inflate(R.layout.view_phonecall_float, PhoneCallFloatView.this);
        mFloatInfoTxtView = findViewById(R.id.txt_phonecall_float_info);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 点击回到通话界面
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneCallManager.getInstance().startCallActivity(getContext());
            }
        });
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * An active call shows its duration as mm:ss, any other state its name.
     */
    public void setFloatInfo(int callState, int callDuration) {
        switch (callState) {
            case Call.STATE_ACTIVE:
                // Example: 125 s gives 2 min 5 s and shows "02:05"; minutes are not wrapped into
                // hours, so 3725 s shows "62:05".
                int minutes = callDuration / 60;
                int seconds = callDuration % 60;
                mFloatInfoTxtView.setText((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
                break;
            case Call.STATE_HOLDING:
                mFloatInfoTxtView.setText(R.string.phone_call_holding);
                break;
            case Call.STATE_RINGING:
                mFloatInfoTxtView.setText(R.string.phone_call_ringing);
                break;
            case Call.STATE_DISCONNECTING:
            case Call.STATE_DISCONNECTED:
                mFloatInfoTxtView.setText(R.string.phone_call_ended);
                break;
            // Every state not listed above, such as dialing or connecting, shows the dialing text.
            default:
                mFloatInfoTxtView.setText(R.string.phone_call_dialing);
                break;
        }
    }

    /**
     * A move beyond the touch slop drags the window; anything shorter is a click that brings the
     * call screen back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: the view at (100, 400) and a drag of (30, -50) ask FlowWindowManager
                // for position (130, 350).
                int[] location = new int[2];
                getLocationOnScreen(location);
                mDownWindowX = location[0];
                mDownWindowY = location[1];
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mIsDragging = false;
                // Returning true on down is needed to receive the following move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Once set, the drag flag stays true until the next down, so returning inside the
                // slop does not make the gesture a click.
                if (!mIsDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // The cast to int drops the fractional pixel of the offset.
                    FlowWindowManager.getInstance().updatePhoneCallFloatPosition(mDownWindowX + (int) dx, mDownWindowY + (int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsDragging) {
                    // performClick runs the listener set in the constructor, which reopens the
                    // call screen.
                    performClick();
                }
                return true;
        }
        // Other actions, such as a cancel, go to the default handling.
        return super.onTouchEvent(event);
    }
}
