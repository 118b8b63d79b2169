/*
 * Asks the user to make this app the default phone app. The start button opens the system dialog
 * for changing the default dialer. When that dialog returns RESULT_OK, the activity stops
 * PhoneStateListenerService if this app is now the default and the service is running. It then
 * opens the screen stored in CallShowManager, or SmartFixActivity, and finishes.
 */
package com.elrebex.callshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.phonecall.PhoneStateListenerService;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.util.PermissionUtil;

public class SetCallPageActivity extends BaseFragmentActivity {
    /**
     * Only links the dialer request to its result in onActivityResult.
     */
    private static final int SetDefaultPhoneActionRequestCode = 8888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made transparent before super.onCreate runs.
        AppUtil.setStatusBarTransparent(this.getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_call_page);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SetDefaultPhoneActionRequestCode == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // 检查是否已经是默认拨号器
                if (PermissionUtil.isDefaultPhoneCallApp(this)) {
                    if (AppUtil.isServiceRunning(this, PhoneStateListenerService.class)) {
                        // 停止来电显示服务
                        stopService(new Intent(this, PhoneStateListenerService.class));
                    }
                }

                // The stored class is cleared after it is launched, so it opens once; later
                // successes go to SmartFixActivity unless a new source is stored.
                Class authorizeSource = CallShowManager.getInstance().getCallShowAuthorizeSource();
                if (authorizeSource != null) {
                    startActivity(new Intent(this, authorizeSource));
                    CallShowManager.getInstance().setCallShowAuthorizeSource(null);
                } else {
                    startActivity(new Intent(this, SmartFixActivity.class));
                }

                // Only a RESULT_OK for this request reaches the finish; a cancelled dialog leaves
                // this screen open with its button.
                this.finish();
            }
        }
    }

    @OnClick(R.id.btn_set_callpage_start)
    public void OnStartCall(View view) {
        // 检查是否已经是默认拨号器
        if (!PermissionUtil.isDefaultPhoneCallApp(this)) {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, this.getPackageName());
            this.startActivityForResult(intent, SetDefaultPhoneActionRequestCode);
        }
    }
}
