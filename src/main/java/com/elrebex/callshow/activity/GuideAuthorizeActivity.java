package com.elrebex.callshow.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;

/**
 * Shows the prompt passed in EXTRA_GUIDE_AUTHORIZE_PROMPT and closes on the first touch.
 */
public class GuideAuthorizeActivity extends BaseFragmentActivity {
    @BindView(R.id.txt_guide_authorize_prompt)
    TextView mPromptTxtView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_authorize);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras the layout's own text stays.
        if (null != bundle) {
            String prompt = bundle.getString("EXTRA_GUIDE_AUTHORIZE_PROMPT");
            mPromptTxtView.setText(prompt);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down finishes the screen; the event is still passed to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }
}
