/*
 * Counts down whole seconds in a text view, one tick per second on a Handler, until 0 has been
 * shown. It also has a clickable container for a next-step action. setTimeCountDown restarts the
 * count, and stopTimeCountDown cancels any pending ticks.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrebex.callshow.R;

public class SettingTimeDownView extends FrameLayout {

    private LinearLayout mLlTimeCountDownContainer;
    private TextView mTvTimes;
    private int mTimes = 0;
    /**
     * The what value for tick messages, so removeMessages cancels only the ticks.
     */
    private final int MSG_WHAT = 0x1001;

    public SettingTimeDownView(Context context) {
        super(context);
        initView();
    }

    public SettingTimeDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingTimeDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View inflate = View.inflate(getContext(), R.layout.view_setting_timedown, null);
        addView(inflate, params);
        mLlTimeCountDownContainer = inflate.findViewById(R.id.ll_times_count_down_container);
        mTvTimes = inflate.findViewById(R.id.tv_times);
    }

    public void setNextOnClickListener(OnClickListener clickListener) {
        // A null listener is ignored and any existing listener stays in place.
        if (clickListener != null) {
            mLlTimeCountDownContainer.setOnClickListener(clickListener);
        }
    }

    // 每秒刷新一次倒计时，直到小于0
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT){
                // Trace for a start of 2: the first tick shows 2 and leaves mTimes at 1, then 1 s
                // later it shows 1 and leaves 0, then it shows 0 and leaves -1, and no further
                // tick is posted.
                mTvTimes.setText(""+mTimes);
                mTimes--;
                if (mTimes>=0){
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT,1000);
                }
            }
        }
    };

    public void setTimeCountDown(int time) {
        mTimes = time;
        mTvTimes.setText(""+mTimes);
        // A negative start only sets the text, and no tick is posted. A countdown still ticking is
        // replaced.
        mHandler.removeMessages(MSG_WHAT);
        if (mTimes>=0){
            mHandler.sendEmptyMessage(MSG_WHAT);
        }
    }

    public void stopTimeCountDown() {
        if (mHandler != null){
            // Leaves the last value in the text. mTimes is not reset.
            mHandler.removeMessages(MSG_WHAT);
        }
    }
}
