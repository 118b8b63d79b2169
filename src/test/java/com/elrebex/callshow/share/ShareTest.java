/*
 * Robolectric tests that drive the share board of a call show and the WeChatLoginActivity screen.
 * They check the intent each share target sends out, and the return path through
 * TikTokEntryActivity. Each test starts TestServer and keeps its base URL, which the shared text
 * and the viewer's media URLs are built on. openShareBoardAndPick waits for a resumed
 * CallShowFragment, taps its share button, clicks one child of the popup's item row and reads the
 * fragment's material by reflection. awaitStarted then drains the application's started-activity
 * queue until a send intent turns up. A target package counts as present only if install
 * registered it before the activity was built.
 */
package com.elrebex.callshow.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.PermissionActivity;
import com.elrebex.callshow.activity.WeChatLoginActivity;
import com.elrebex.callshow.fragment.CallShowFragment;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.tiktokapi.TikTokEntryActivity;
import com.elrebex.callshow.user.UserCache;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.elrebex.callshow.util.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
    /**
     * Child indexes into the share board's item row, handed to getChildAt; the tests expect index
     * 0 to send to com.tencent.mm and index 5 to com.ss.android.ugc.aweme.
     */
    private static final int ITEM_WECHAT = 0;
    private static final int ITEM_DOUYIN = 5;

    /**
     * Set again before every test; the WeChat test expects this base URL inside the shared text.
     */
    private String mServer;

    @Before
    public void setUp() {
        mServer = TestServer.start();
    }

    @Test
    public void wechatNotInstalledGivesTheAppsToast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openShareBoardAndPick(activity, ITEM_WECHAT);
        // Compared against the app's own string resource, so changing the wording in resources
        // does not break the test.
        assertEquals(activity.getString(R.string.has_not_install_wechat), ShadowToast.getTextOfLatestToast());
        // nothing is started after the start's own permission ask
        assertEquals(PermissionActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatShareSendsTheServersShareUrlToWechat() {
        // Must run before MainActivity is built, or the app's installed-package check would still
        // miss it.
        install("com.tencent.mm");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialModel material = openShareBoardAndPick(activity, ITEM_WECHAT);

        // Skips the permission intent and any other non-send intents queued before the share.
        Intent send = awaitStarted(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is also the failure message, so a failing run prints what was shared; it must
        // hold both the server base and the material id.
        assertTrue(text, text.contains(mServer) && text.contains(String.valueOf(material.getMaterialID())));
    }

    @Test
    public void douyinShareFromTheViewerHandsTheVideoOnAndComesBackToIt() throws Exception {
        install("com.ss.android.ugc.aweme");
        // the visitor login of the start, then the viewer as the 分类 tab opens it
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 10 s for the start's visitor login to reach UserCache before the viewer is
        // opened.
        TestServer.idleUntil(() -> UserCache.getInstance().isUserLogin(), 10000);
        // One material, id 1001, whose video and preview both live on TestServer, so the download
        // for the share goes there too.
        MaterialModel shown = new MaterialModel();
        shown.setMaterialID(1001);
        shown.setMaterialUrl(mServer + "/media/video1.mp4");
        shown.setPreviewImageUrl(mServer + "/media/preview1.gif");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CallShowActivity.class)
                .putExtra("EXTRA_PAGE_NUMBER", 2).putExtra("EXTRA_MATERIAL_USAGE_TYPE", 1).putExtra("EXTRA_MATERIAL_USAGE_PARAM", "2")
                .putExtra("EXTRA_MATERIAL_LIST", new ArrayList<>(Collections.singletonList(shown)));
        // The controller is kept so that a new intent can later be delivered to this same viewer.
        ActivityController<CallShowActivity> viewer = Robolectric.buildActivity(CallShowActivity.class, open).setup();
        MaterialModel material = openShareBoardAndPick(viewer.get(), ITEM_DOUYIN);

        Intent send = awaitStarted(viewer.get());
        assertEquals("com.ss.android.ugc.aweme", send.getPackage());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // The file the app writes for this material; a non-zero length shows the download finished
        // before the send intent was started.
        File video = new File(PathUtil.getMaterialShareFile(material.getMaterialID()));
        assertTrue(video.length() > 0);
        // Matched by file name only, since the URI's prefix depends on how the app builds it.
        assertTrue(streams.get(0).toString().endsWith(video.getName()));

        // Douyin answers the app's entry activity, which goes back to the screen that shared.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), TikTokEntryActivity.class)
                .putExtra(TikTokOpenApiFactory.EXTRA_TYPE, 4).putExtra(TikTokOpenApiFactory.EXTRA_ERROR_CODE, 0)
                .putExtra(TikTokOpenApiFactory.EXTRA_STATE, send.getStringExtra(TikTokOpenApiFactory.EXTRA_STATE));
        // The answer carries type 4 and error code 0, and echoes back the state string the send
        // intent carried.
        TikTokEntryActivity entry = Robolectric.buildActivity(TikTokEntryActivity.class, answer).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(CallShowActivity.class.getName(), back.getComponent().getClassName());
        // singleTask: the plain intent brings back the viewer that shared, with its item
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // newIntent on the kept controller stands in for the singleTask delivery to the running
        // viewer, instead of building a second one.
        viewer.newIntent(back);
        // The viewer's resumed fragment must still hold material 1001 after the new intent.
        MaterialModel again = ReflectionHelpers.getField(resumedCallShow(viewer.get().getSupportFragmentManager()), "mMaterialInfo");
        assertEquals(1001, again.getMaterialID());
    }

    @Test
    public void wechatLoginEndsCanceledWithTheMessage() {
        WeChatLoginActivity activity = Robolectric.buildActivity(WeChatLoginActivity.class).setup().get();
        activity.findViewById(R.id.rl_wechat_login).performClick();
        // The click must finish the screen at once, with RESULT_CANCELED and the failure string in
        // the EXTRA_LOGIN_MESSAGE extra.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.weixin_login_failure),
                shadowOf(activity).getResultIntent().getStringExtra("EXTRA_LOGIN_MESSAGE"));
    }

    /**
     * Registers a bare PackageInfo with only packageName set, which is enough for lookups by
     * package name.
     */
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
        // A one-element array lets the lambda hand the found fragment back out.
        CallShowFragment[] shown = new CallShowFragment[1];
        TestServer.idleUntil(() -> {
            // Moves the main looper's clock 20 ms on every poll, so delayed posts come due; idle()
            // alone runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            shown[0] = resumedCallShow(activity.getSupportFragmentManager());
            // The fragment's view is needed too, because the share button is looked up in it.
            return shown[0] != null && shown[0].getView() != null;
        }, 15000);
        shown[0].getView().findViewById(R.id.txt_callshow_share).performClick();
        // Lets the click's posted work run so the popup is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(board);
        ViewGroup items = board.getContentView().findViewById(R.id.llayout_share_board_items);
        // The target is chosen by child position, so reordering the board's items changes which
        // target each constant picks.
        items.getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the fragment's private material field; the caller gets whatever the fragment holds
        // after the pick.
        return ReflectionHelpers.getField(shown[0], "mMaterialInfo");
    }

    /**
     * Depth-first search that returns the first resumed CallShowFragment in manager order, or null
     * when there is none.
     */
    private static CallShowFragment resumedCallShow(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CallShowFragment && fragment.isResumed()) {
                return (CallShowFragment) fragment;
            }
            // Recurses into each fragment's child manager, so call shows nested inside other
            // fragments are found too.
            CallShowFragment child = resumedCallShow(fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Polls for up to 15 s; each poll removes queued intents until an ACTION_SEND or
     * ACTION_SEND_MULTIPLE one appears, so intents dropped on the way are gone for later checks.
     */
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
