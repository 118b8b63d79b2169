package com.elrebex.callshow;

/**
 * The application that the manifest names: sets up the SDKs and restores the app's state at start.
 */
public class CallshowApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        UmengSDK.install(this);
        TikTokSDK.init(this);
        com.elrebex.callshow.accessibility.protect.ProtectConf.getInstance().init();
        com.elrebex.callshow.manager.CallShowManager.getInstance().initialize();
    }
}
