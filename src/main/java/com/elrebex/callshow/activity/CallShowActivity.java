/*
 * Hosts a call-show pager built from the launching intent's extras: page number, material usage
 * type and parameter, a material list and a start position. It forwards activity results to the
 * Umeng share API. On back, it resets the call-show state, sends two local broadcasts with a false
 * flag and closes.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.ui.view.CallShowViewPager;
import com.elrebex.callshow.util.AppUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class CallShowActivity extends BaseFragmentActivity {
    private final String TAG = getClass().getName();

    @BindView(R.id.ctrl_callshow_viewpager)
    CallShowViewPager mViewPagerCtrl = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_call_show);
        ButterKnife.bind(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Without extras, the pager is never initialized. Missing keys default to page 0, usage
        // type -1 and position 0, and a null param or list is passed on as is.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int pageNumber = extras.getInt("EXTRA_PAGE_NUMBER", 0);
            int usageType = extras.getInt("EXTRA_MATERIAL_USAGE_TYPE", -1);
            String usageParam = extras.getString("EXTRA_MATERIAL_USAGE_PARAM");
            // The list is raw and unchecked. Its element type is whatever the sender serialized.
            List datas = (List) extras.getSerializable("EXTRA_MATERIAL_LIST");
            int position = extras.getInt("EXTRA_MATERIAL_POSITION", 0);
            if (mViewPagerCtrl != null) {
                mViewPagerCtrl.initialize(getSupportFragmentManager(), getLifecycle(), pageNumber, usageType, usageParam, datas, position, 31);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        if (mViewPagerCtrl != null) {
            // Lets the pager release its pages when the activity is destroyed.
            mViewPagerCtrl.clearViewPager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API, so share flows started from this screen
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.imgv_callshow_back)
    public void onBackClick(View view) {
        // The show state is reset before the broadcasts are sent and before finish.
        CallShowManager.getInstance().setShowState(CallShowManager.eShowState.eNormal);
        Intent intent = new Intent("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE");
        intent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", false);
        // The broadcasts are local, so only receivers inside this app get the false flag.
        mLocalBroadcastManager.sendBroadcast(intent);

        Intent intent2 = new Intent("com.elrebex.callshow.ACTION_HOME_FRAGMENT_TAB_BAR_GONE");
        intent2.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", false);
        mLocalBroadcastManager.sendBroadcast(intent2);

        finish();
    }
}
