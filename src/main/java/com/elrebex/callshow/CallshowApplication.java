package com.elrebex.callshow;

import com.elrebex.callshow.accessibility.protect.ProtectConf;
import com.elrebex.callshow.manager.CallShowManager;

/**
 * The application that the manifest names: sets up the SDKs and restores the app's state at start.
 */
public class CallshowApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UmengSDK.install(this);
        TikTokSDK.init(this);
        ProtectConf.getInstance().init();
        CallShowManager.getInstance().initialize();
    }
}
