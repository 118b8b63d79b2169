package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.AppUtil;

/**
 * The launcher. The splash container is the ad space; ad services are plain stand-ins here, so it
 * shows no ad and the app goes straight on to MainActivity.
 */
public class SplashActivity extends BaseFragmentActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
