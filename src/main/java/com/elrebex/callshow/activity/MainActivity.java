/*
 * Hosts two pages, home and mine, in a ViewPager2 with swiping disabled; the pages are switched
 * only by the bottom bar's two tabs through selectBottomTab. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, lets senders in the app make the bottom bar
 * transparent or hidden. The same receiver starts a visitor login again when the user is logged
 * out. On creation the activity also starts a visitor login. When the app is not the default phone
 * app, it starts the phone-state service and asks for call permissions.
 */
package com.elrebex.callshow.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.Const;
import com.elrebex.callshow.R;
import com.elrebex.callshow.fragment.BaseFragment;
import com.elrebex.callshow.fragment.HomeFragment;
import com.elrebex.callshow.fragment.MineFragment;
import com.elrebex.callshow.phonecall.PhoneStateListenerService;
import com.elrebex.callshow.presenter.LoginPresenter;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.util.PermissionUtil;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Tab indices double as ViewPager2 page positions, so createFragment and selectBottomTab rely
     * on home being 0 and mine being 1.
     */
    public static final int BOTTOM_TAB_INDEX_HOME = 0;
    public static final int BOTTOM_TAB_INDEX_MINE = 1;

    private final String TAG = getClass().getName();

    @BindView(R.id.vpager2_main_content)
    ViewPager2 mContentViewPager2 = null;

    @BindView(R.id.llayout_main_bottom)
    LinearLayout mBottomBarLayout = null;

    @BindView(R.id.imgv_main_bottom_home)
    ImageView mHomeImgView;

    @BindView(R.id.txt_main_bottom_home)
    TextView mHomeTxtView;

    @BindView(R.id.imgv_main_bottom_mine)
    ImageView mMineImgView;

    @BindView(R.id.txt_main_bottom_mine)
    TextView mMineTxtView;

    /**
     * -1 matches no tab, so the first selectBottomTab call in onCreate is never skipped as a
     * repeat.
     */
    private int mCurrentTabIndex = -1;

    /**
     * Set either by createFragment or, for pages the pager restores itself, by onAttachFragment.
     */
    private HomeFragment mHomeFragment = null;
    private MineFragment mMineFragment = null;

    private LocalBroadcastManager mLocalBroadcastManager = null;

    private LoginPresenter mLoginPresenter = null;

    // 定义本地广播的接收器
    private LocalReceiver mLocalReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        AppUtil.setStatusBarTransparent(getWindow());

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT");
        intentFilter.addAction("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE");
        intentFilter.addAction(Const.ACTION_USER_UN_LOGIN);

        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);

        initViewPager();

        Log.i("UserCache", "not login");
        // 游客登录
        mLoginPresenter = new LoginPresenter(MainActivity.this);
        mLoginPresenter.visitorLogin();

        // Runs after initViewPager so setCurrentItem has an adapter; because mCurrentTabIndex
        // starts at -1, the home tab's icon and text are marked selected here.
        selectBottomTab(BOTTOM_TAB_INDEX_HOME);

        // While the app is not the default dialer, this service brings up the call show overlay.
        // SetCallPageActivity stops it once the app becomes the default dialer.
        if (!PermissionUtil.isDefaultPhoneCallApp(this)) {
            // Below Android 8, the third permission entry repeats READ_PHONE_STATE, since
            // ANSWER_PHONE_CALLS only exists from Android 8.
            startService(new Intent(this, PhoneStateListenerService.class));
            // Since Android 9 the ringing broadcast carries the number only with these; answering
            // from the overlay needs the last (on Android 8 and later).
            PermissionActivity.requestPermissions(this, getString(R.string.phone_permission_explain), 3002,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Manifest.permission.ANSWER_PHONE_CALLS : Manifest.permission.READ_PHONE_STATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so that share flows started through it
        // receive their results.
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Pages restored by the pager skip createFragment, so the fields are taken here as well.
        if (fragment instanceof HomeFragment) {
            mHomeFragment = (HomeFragment) fragment;
        } else if (fragment instanceof MineFragment) {
            mMineFragment = (MineFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // 如果首页要处理返回键
        if (mHomeFragment != null && mHomeFragment.handleBackPressed()) {
            return;
        }

        // Reached when the home page does not exist yet or declines the press.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    @OnClick(R.id.llayout_main_bottom_home)
    public void onHomeTabClick() {
        selectBottomTab(BOTTOM_TAB_INDEX_HOME);
    }

    @OnClick(R.id.llayout_main_bottom_mine)
    public void onMineTabClick() {
        selectBottomTab(BOTTOM_TAB_INDEX_MINE);
    }

    private void selectBottomTab(int index) {
        // Selecting the current tab again does nothing, so neither the page switch nor the
        // broadcast is repeated.
        if (mCurrentTabIndex == index) {
            return;
        }
        mCurrentTabIndex = index;

        if (mContentViewPager2 != null) {
            // false switches pages without a scroll animation.
            mContentViewPager2.setCurrentItem(index, false);
        }

        mHomeImgView.setSelected(index == BOTTOM_TAB_INDEX_HOME);
        mHomeTxtView.setSelected(index == BOTTOM_TAB_INDEX_HOME);
        mMineImgView.setSelected(BOTTOM_TAB_INDEX_MINE == index);
        mMineTxtView.setSelected(BOTTOM_TAB_INDEX_MINE == index);

        // Leaving home forces an opaque bar by sending transparent=false to this activity's own
        // receiver; selecting home sends nothing, so the bar keeps whatever look the last
        // broadcast set.
        if (index != BOTTOM_TAB_INDEX_HOME) {
            Intent intent = new Intent();
            intent.setAction("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT");
            intent.putExtra("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", false);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    private void initViewPager() {
        // Pages change only through taps on the bottom tabs.
        mContentViewPager2.setUserInputEnabled(false);
        // A limit of 3 exceeds the two pages, so both are kept alive rather than recreated when
        // switching.
        mContentViewPager2.setOffscreenPageLimit(3);

        mContentViewPager2.setAdapter(new FragmentStateAdapter(getSupportFragmentManager(), getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Each position returns the cached fragment when there is one, so repeated calls
                // hand back the same instance; any position other than home yields the mine page.
                BaseFragment baseFragment = null;
                if (position == BOTTOM_TAB_INDEX_HOME) {
                    if (mHomeFragment == null) {
                        mHomeFragment = HomeFragment.createInstance();
                    }
                    baseFragment = mHomeFragment;
                } else {
                    if (mMineFragment == null) {
                        mMineFragment = MineFragment.createInstance();
                    }
                    baseFragment = mMineFragment;
                }

                return baseFragment;
            }

            @Override
            public int getItemCount() {
                // Must stay equal to the number of tab indices above.
                return 2;
            }
        });
    }

    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The server refused the token and ApiListener cleared the user: log in again.
            if (intent.getAction().equals(Const.ACTION_USER_UN_LOGIN)) {
                // Each logged-out broadcast starts another visitor login through the presenter
                // created in onCreate.
                mLoginPresenter.visitorLogin();
            }

            if (intent.getAction().equals("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_TRANSPARENT")) {
                // getExtras() must be non-null for these actions; a missing boolean defaults to
                // false, which means opaque here and visible for the gone action.
                boolean transparent = intent.getExtras().getBoolean("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", false);
                if (mBottomBarLayout != null) {
                    mBottomBarLayout.setBackgroundColor(transparent ? Color.TRANSPARENT : Color.parseColor("#161823"));
                }
            }

            if (intent.getAction().equals("com.elrebex.callshow.ACTION_MAIN_ACTIVITY_BOTTOM_BAR_GONE")) {
                boolean gone = intent.getExtras().getBoolean("KEY_BROADCAST_EXTRAS_BOOLEAN_PARAM1", false);
                if (mBottomBarLayout != null) {
                    mBottomBarLayout.setVisibility(gone ? View.GONE : View.VISIBLE);
                }
            }
        }
    }
}
