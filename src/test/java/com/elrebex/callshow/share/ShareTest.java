package com.elrebex.callshow.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.WeChatLoginActivity;
import com.elrebex.callshow.fragment.CallShowFragment;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.util.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 9: share from a call show's share board, and the WeChat login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final int ITEM_WECHAT = 0;
    private static final int ITEM_DOUYIN = 5;

    private String mServer;

    @Before
    public void setUp() {
        mServer = TestServer.start();
    }

    @Test
    public void wechatNotInstalledGivesTheAppsToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openShareBoardAndPick(activity, ITEM_WECHAT);
        assertEquals(activity.getString(R.string.has_not_install_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatShareSendsTheServersShareUrlToWechat() {
        install("com.tencent.mm");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialModel material = openShareBoardAndPick(activity, ITEM_WECHAT);

        Intent send = awaitStarted(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(mServer) && text.contains(String.valueOf(material.getMaterialID())));
    }

    @Test
    public void douyinShareDownloadsTheVideoThenHandsItOn() {
        install("com.ss.android.ugc.aweme");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialModel material = openShareBoardAndPick(activity, ITEM_DOUYIN);

        Intent send = awaitStarted(activity);
        assertEquals("com.ss.android.ugc.aweme", send.getPackage());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        File video = new File(PathUtil.getMaterialShareFile(material.getMaterialID()));
        assertTrue(video.length() > 0);
        assertTrue(streams.get(0).toString().endsWith(video.getName()));
    }

    @Test
    public void wechatLoginEndsCanceledWithTheMessage() {
        WeChatLoginActivity activity = Robolectric.buildActivity(WeChatLoginActivity.class).setup().get();
        activity.findViewById(R.id.rl_wechat_login).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.weixin_login_failure),
                shadowOf(activity).getResultIntent().getStringExtra("EXTRA_LOGIN_MESSAGE"));
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Waits for the recommend tab's first call show, taps its share button and picks a share target
     * on the board; returns the call show's material.
     */
    private static MaterialModel openShareBoardAndPick(FragmentActivity activity, int item) {
        CallShowFragment[] shown = new CallShowFragment[1];
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown[0] = resumedCallShow(activity.getSupportFragmentManager());
            return shown[0] != null && shown[0].getView() != null;
        }, 15000);
        shown[0].getView().findViewById(R.id.txt_callshow_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(board);
        ViewGroup items = board.getContentView().findViewById(R.id.llayout_share_board_items);
        items.getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ReflectionHelpers.getField(shown[0], "mMaterialInfo");
    }

    private static CallShowFragment resumedCallShow(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CallShowFragment && fragment.isResumed()) {
                return (CallShowFragment) fragment;
            }
            CallShowFragment child = resumedCallShow(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static Intent awaitStarted(Activity activity) {
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null && Intent.ACTION_SEND.equals(next.getAction()) == false
                    && Intent.ACTION_SEND_MULTIPLE.equals(next.getAction()) == false) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        }, 15000);
        return started[0];
    }
}
