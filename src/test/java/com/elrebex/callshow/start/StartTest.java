/*
 * A Robolectric test that follows a launcher start through SplashActivity into MainActivity. It
 * checks that the home tab is shown and that the phone permissions are requested, then switches to
 * the mine tab. setUp starts TestServer first, so requests the app makes while MainActivity is set
 * up reach it.
 */
package com.elrebex.callshow.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.PermissionActivity;
import com.elrebex.callshow.activity.SplashActivity;
import com.elrebex.callshow.fragment.HomeFragment;
import com.elrebex.callshow.fragment.MineFragment;
import com.elrebex.callshow.testing.TestServer;

import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void launcherOpensMainWithHomeThenMineTabShowsMine() {
        // Restricted to the app's own package; the first resolved launcher activity must be
        // SplashActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash must already have started MainActivity and be finishing by the end of
        // setup().
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built with the very intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs pending posts so the pager has attached its first page before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = main.findViewById(R.id.vpager2_main_content);
        assertEquals(MainActivity.BOTTOM_TAB_INDEX_HOME, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.txt_main_bottom_home).isSelected());
        assertTrue(shownFragment(main) instanceof HomeFragment);
        // the phone permissions, not held yet, are asked for through PermissionActivity
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Both the permission list and its order must match exactly.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.ANSWER_PHONE_CALLS), Arrays.asList(ask.getStringArrayExtra("PERMISSION")));

        // The mine tab is clicked through its bottom layout; its text view's selected state is
        // expected to follow.
        main.findViewById(R.id.llayout_main_bottom_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.BOTTOM_TAB_INDEX_MINE, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.txt_main_bottom_mine).isSelected());
        assertFalse(main.findViewById(R.id.txt_main_bottom_home).isSelected());
        assertTrue(shownFragment(main) instanceof MineFragment);
    }

    /**
     * The page fragment that the pager shows is the one that is resumed.
     */
    private static Fragment shownFragment(Activity activity) {
        // Assumes a single page is resumed at a time; if several were, the first in manager order
        // would win.
        for (Fragment fragment : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed()) {
                return fragment;
            }
        }
        return null;
    }
}
