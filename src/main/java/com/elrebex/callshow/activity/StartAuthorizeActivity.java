/*
 * Shows the prompt with the app's name filled in and offers two exits: close, or return to
 * SmartFixActivity with EXTRA_START_AUTO_FIX set.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.AppUtil;

/**
 * The authorize prompt shown over SmartFixActivity when a call show cannot be set yet. "立即授权"
 * goes back to SmartFixActivity, which then starts the auto-fix.
 */
public class StartAuthorizeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_authorize);

        TextView promptTxtView = findViewById(R.id.txt_start_authorize_prompt);
        promptTxtView.setText(AppUtil.replaceAppName(this, R.string.start_authorize_prompt));

        findViewById(R.id.btn_start_authorize_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartAuthorizeActivity.this, SmartFixActivity.class);
                intent.putExtra(SmartFixActivity.EXTRA_START_AUTO_FIX, true);
                // With CLEAR_TOP plus SINGLE_TOP, an existing SmartFixActivity is brought forward,
                // the activities above it are finished, and the intent arrives through its
                // onNewIntent rather than a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // finish also covers the case where SmartFixActivity was not in the stack and
                // starts fresh above this screen.
                finish();
            }
        });

        findViewById(R.id.txt_start_authorize_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
