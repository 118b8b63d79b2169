/*
 * Robolectric tests that drive MainActivity and CallShowActivity through the home screen against
 * TestServer. They cover recommend paging, call-show playback and preview, the classify lists,
 * back handling in the bell web page, offline refresh, and MaterialDataManager's caching of pages.
 * setUp starts the server, makes every video prepare at once and resets the shared CallShowManager
 * state. Each test then builds activities, acts through click, and waits through idle, which pumps
 * the main looper until a condition holds. Fragments are found by walking fragment managers from
 * HomeFragment down to its child tab fragments and their children.
 */
package com.elrebex.callshow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.fragment.CallShowFragment;
import com.elrebex.callshow.fragment.ClassifyPageFragment;
import com.elrebex.callshow.fragment.HomeClassifyFragment;
import com.elrebex.callshow.fragment.HomeFragment;
import com.elrebex.callshow.fragment.HomeRecommendFragment;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.MaterialDataManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.ui.common.FixedTextureVideoView;
import com.elrebex.callshow.user.UserCache;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.UrlUtil;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 4: the home tabs and the call-show viewer, reached from MainActivity against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
    /**
     * Runs before every test. CallShowManager is a process-wide singleton, so a state such as the
     * ePreview set by the classify test would otherwise leak into the next test.
     */
    @Before
    public void setUp()
    {
        // Started before any activity is built, because MainActivity's setup already issues the
        // requests that these tests wait on.
        TestServer.start();
        // Every video "plays" under Robolectric: 5 s long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        CallShowManager.getInstance().setShowState(CallShowManager.eShowState.eNormal);
    }

    @Test
    public void recommendTabPagesCallShowsAndLoadsNextPageOnLastOne()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.vpager2_call_show_container_content);
        // The recommend pager's first page holds six call shows; waiting for exactly 6 also proves
        // that no second page was loaded early.
        idle(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 6);
        assertEquals(0, pager.getCurrentItem());

        // Swipe (smooth) to the last page: settling there asks for the next page.
        pager.setCurrentItem(5, true);
        // First start: the recommend category is "首推" (8 materials, so page 2 holds 2 more).
        idle(() -> pager.getAdapter().getItemCount() == 8);
        // Index 7 is the last of the 8 items, i.e. the second of the two that the next page added.
        pager.setCurrentItem(7, true);
        idle(() -> callShowFragment(activity, 7) != null);
        assertEquals(1012, material(callShowFragment(activity, 7)).getMaterialID());

        // Later starts use "推荐" instead.
        assertFalse(PreferenceHelper.getBoolean("PREF_IS_FIRST_ENTER_CALLSHOW", true));
        // The first run cleared the first-enter preference, so this launch asks for the other
        // category. Its first page again holds 6 items, and its second page adds 3, which gives
        // the 9 waited for below.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager2 = again.findViewById(R.id.vpager2_call_show_container_content);
        idle(() -> pager2.getAdapter() != null && pager2.getAdapter().getItemCount() == 6);
        pager2.setCurrentItem(5, true);
        // Both conditions are needed: the count proves the page arrived, and the fragment tagged
        // for position 5 must exist before its material is read.
        idle(() -> pager2.getAdapter().getItemCount() == 9 && callShowFragment(again, 5) != null);
        assertEquals(1006, material(callShowFragment(again, 5)).getMaterialID());

        // Back, then the launcher again in the same process: each item once, paging adds only new ones.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // A third launch in the same process. Exactly 6 items, not 12, shows that the earlier load
        // is not appended twice. Paging to the end then adds only the 3 new items, again giving 9.
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager3 = third.findViewById(R.id.vpager2_call_show_container_content);
        idle(() -> pager3.getAdapter() != null && pager3.getAdapter().getItemCount() > 0);
        assertEquals(6, pager3.getAdapter().getItemCount());
        pager3.setCurrentItem(5, true);
        idle(() -> pager3.getAdapter().getItemCount() == 9);
        pager3.setCurrentItem(8, true);
        idle(() -> callShowFragment(third, 8) != null);
        assertEquals(1009, material(callShowFragment(third, 8)).getMaterialID());
    }

    @Test
    public void callShowFragmentPlaysTogglesPreviewsAndCollects() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the first page's fragment exists and is resumed, since the checks below read
        // its video and views.
        idle(() -> callShowFragment(activity, 0) != null && callShowFragment(activity, 0).isResumed());
        CallShowFragment fragment = callShowFragment(activity, 0);
        View root = fragment.getView();
        MaterialModel material = material(fragment);
        FixedTextureVideoView video = root.findViewById(R.id.ctrl_callshow_media_textureview);
        // FixedTextureVideoView keeps its player in a private field, reached by reflection so that
        // its shadow can be inspected and driven.
        MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
        // With the media info provider from setUp, every source prepares at once, so playback
        // should begin after a few looper passes.
        idle(video::isPlaying);
        // The main tab's player is expected to use the material URL. The viewer opened later,
        // after a local file exists, is expected to use that file instead.
        assertEquals(DataSource.toDataSource(material.getMaterialUrl()), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(material.getDescription(), text(root, R.id.txt_callshow_desc));

        // The blurred preview and the loading view stay until the first frame.
        assertEquals(View.VISIBLE, root.findViewById(R.id.imgv_callshow_load_preview).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ctrl_callshow_load_anim).getVisibility());
        // Taps do nothing until then.
        click(root.findViewById(R.id.clayout_callshow_media_wrapper));
        assertTrue(video.isPlaying());
        // Simulates the first rendered frame. This is the event that hides the preview and the
        // loading view and makes taps active.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, root.findViewById(R.id.imgv_callshow_load_preview).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ctrl_callshow_load_anim).getVisibility());

        // A tap pauses and shows the play marker; another tap plays again.
        click(root.findViewById(R.id.clayout_callshow_media_wrapper));
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, root.findViewById(R.id.imgv_callshow_media_controller).getVisibility());
        click(root.findViewById(R.id.clayout_callshow_media_wrapper));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, root.findViewById(R.id.imgv_callshow_media_controller).getVisibility());

        // Preview shows the ringing layout and hides both bars; a tap leaves it.
        click(root.findViewById(R.id.txt_callshow_preview));
        assertEquals(View.VISIBLE, root.findViewById(R.id.clayout_callshow_ringing_wrapper).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.llayout_callshow_function_wrapper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llayout_main_bottom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clayout_home_tabbar).getVisibility());
        // While in preview, a tap on the media area leaves it. This should restore eNormal and
        // bring both bars back.
        click(root.findViewById(R.id.clayout_callshow_media_wrapper));
        assertEquals(CallShowManager.eShowState.eNormal, CallShowManager.getInstance().getShowState());
        assertEquals(View.GONE, root.findViewById(R.id.clayout_callshow_ringing_wrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llayout_main_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clayout_home_tabbar).getVisibility());

        // Collect (the visitor login is done by MainActivity); a new viewer of the same material
        // plays the downloaded file, reads the state on open and toggles it back. (Other tests of
        // this JVM may have collected it before, so the steps are relative to the state on open.)
        idle(() -> UserCache.getInstance().getToken() != null && !UserCache.getInstance().getToken().isEmpty());
        // Waits another second of wall-clock time while pumping the looper, so that responses
        // still in flight land before the collect state is sampled.
        long settle = System.currentTimeMillis() + 1000;
        idle(() -> System.currentTimeMillis() > settle);
        View collect = root.findViewById(R.id.txt_callshow_collect);
        // The state on open is recorded, and every later step is checked against it rather than
        // against a fixed value.
        boolean was = collect.isSelected();
        click(collect);
        idle(() -> collect.isSelected() != was);

        // One byte at the material's video path is enough, because the media info provider answers
        // for any source. The parent folders are created first so that the write does not fail.
        File local = new File(PathUtil.getMaterialVideoFile(material.getMaterialID()));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[] {0});
        // A one-item list opened at position 0, so the viewer holds exactly one CallShowFragment.
        CallShowActivity viewer = openViewer(material, 0);
        // The viewer must read the flipped collect state when it opens, which shows that the state
        // comes from the server or cache and not from the earlier view.
        idle(() -> viewerFragment(viewer) != null && viewerFragment(viewer).getView() != null
                && viewerFragment(viewer).getView().findViewById(R.id.txt_callshow_collect).isSelected() != was);
        MediaPlayer viewerPlayer = ReflectionHelpers.getField(
                viewerFragment(viewer).getView().findViewById(R.id.ctrl_callshow_media_textureview), "mMediaPlayer");
        assertEquals(DataSource.toDataSource(local.getPath()), shadowOf(viewerPlayer).getDataSource());
        View viewerCollect = viewerFragment(viewer).getView().findViewById(R.id.txt_callshow_collect);
        click(viewerCollect);
        // Toggles back to the state recorded on open, so other tests in this JVM see the material
        // as they would have found it.
        idle(() -> viewerCollect.isSelected() == was);
    }

    @Test
    public void classifyTabListsCategoriesAndOpensViewerAtPosition()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = activity.findViewById(R.id.ctrl_home_tabstrip);
        // Child 1 of the tab strip is the classify tab.
        click(strip.getChildAt(1));
        TabLayout tabs = activity.findViewById(R.id.tablayout_home_classify_tab);
        // Four categories are expected. firstShown is used because off-screen category pages carry
        // a list with the same id.
        idle(() -> tabs.getTabCount() == 4 && firstShown(activity, R.id.recyv_material_list) != null);
        assertEquals("搞笑", tabs.getTabAt(0).getText().toString());

        RecyclerView list = firstShown(activity, R.id.recyv_material_list);
        // The first page of the shown category holds 6 items. Waiting for position 2's holder
        // ensures the list has been laid out before it is scrolled.
        idle(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(2) != null);
        // Scrolling to the end loads the category's second page.
        list.scrollBy(0, 100000);
        // The category's second page adds one item, 6 + 1 = 7.
        idle(() -> list.getAdapter().getItemCount() == 7);

        list.scrollToPosition(2);
        idle(() -> list.findViewHolderForAdapterPosition(2) != null);
        click(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgv_material_item));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallShowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("EXTRA_MATERIAL_POSITION", -1));

        CallShowActivity viewer = Robolectric.buildActivity(CallShowActivity.class, intent).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.vpager2_call_show_container_content);
        assertEquals(2, pager.getCurrentItem());
        // The back button resets the preview state and closes the viewer.
        CallShowManager.getInstance().setShowState(CallShowManager.eShowState.ePreview);
        click(viewer.findViewById(R.id.imgv_callshow_back));
        assertEquals(CallShowManager.eShowState.eNormal, CallShowManager.getInstance().getShowState());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void bellTabBackGoesBackInWebViewHistory()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = activity.findViewById(R.id.ctrl_home_tabstrip);
        // Child 2 of the tab strip is the bell tab, whose WebView is created only once that page
        // is shown.
        click(strip.getChildAt(2));
        idle(() -> activity.findViewById(R.id.webv_home_bell_content) != null);
        WebView web = activity.findViewById(R.id.webv_home_bell_content);
        ShadowWebView shadowWeb = shadowOf(web);
        assertEquals(UrlUtil.getBellUrl(), shadowWeb.getLastLoadedUrl());

        // The user follows a link inside the page; back returns to the bell page.
        shadowWeb.pushEntryToHistory(UrlUtil.getBellUrl());
        shadowWeb.pushEntryToHistory(UrlUtil.getBellUrl() + "#list");
        activity.onBackPressed();
        // Back was handled by the WebView: one goBack call, and the activity stays open.
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history the press leaves the app.
        activity.onBackPressed();
        // The count stays at 1, which shows the second press skipped the WebView and finished the
        // activity.
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsErrorViewAndRefreshLoads()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the network can be restored later in this test.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // A null active network is how the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = activity.findViewById(R.id.ctrl_home_network_error);
        ViewPager2 pager = activity.findViewById(R.id.vpager2_call_show_container_content);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Still offline: refresh keeps the error view and requests nothing.
        click(error.findViewById(R.id.btn_network_error_refresh));
        assertEquals(View.VISIBLE, error.getVisibility());

        // Restoring the saved network before the second refresh lets that refresh succeed, hide
        // the error view and fill the pager.
        shadowOf(cm).setActiveNetworkInfo(connected);
        click(error.findViewById(R.id.btn_network_error_refresh));
        assertEquals(View.GONE, error.getVisibility());
        idle(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aPageAskedForTwiceBeforeItArrivesIsCachedOnce()
    {
        MaterialDataManager manager = new MaterialDataManager();
        List<List<MaterialModel>> arrived = new ArrayList<>();
        // Records each delivered page. Failures are ignored, so a failed request shows up as a
        // timeout in idle.
        MaterialDataManager.MaterialDataCallback callback = new MaterialDataManager.MaterialDataCallback()
        {
            @Override
            public void onPageDataArrived(List<MaterialModel> pageData)
            {
                arrived.add(pageData);
            }

            @Override
            public void onFailed(String message)
            {
            }
        };
        // e.g. two quick scrolls to the end of the "搞笑" list
        manager.getCategoryDatas(3, 1, callback);
        // Same category and page again, sent before the first answer arrives. Both callers must
        // still be answered, as the wait for two deliveries checks.
        manager.getCategoryDatas(3, 1, callback);
        idle(() -> arrived.size() == 2);

        // No idle runs between this call and the assertion, so the third answer must be delivered
        // synchronously from the cache, with a full page of NUMBER_PER_PAGE items.
        manager.getCategoryDatas(3, 1, callback);
        assertEquals(3, arrived.size());
        assertEquals(MaterialDataManager.NUMBER_PER_PAGE, arrived.get(2).size());
    }

    @Test
    public void classifyAndBellPagesStillServeAfterTheScreenIsRecreated()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the bell WebView exists, so the bell page is among the pages the pagers save
        // and restore.
        idle(() -> controller.get().findViewById(R.id.webv_home_bell_content) != null);
        // A configuration change: the pagers take their pages back from the saved state.
        controller.recreate();
        MainActivity activity = controller.get();
        ViewGroup strip = activity.findViewById(R.id.ctrl_home_tabstrip);
        click(strip.getChildAt(1));
        TabLayout tabs = activity.findViewById(R.id.tablayout_home_classify_tab);
        idle(() -> tabs.getTabCount() == 4);

        click(strip.getChildAt(2));
        // The WebView is looked up in the recreated activity. Its back handling must still be
        // wired after the restore.
        ShadowWebView shadowWeb = shadowOf((WebView) activity.findViewById(R.id.webv_home_bell_content));
        shadowWeb.pushEntryToHistory(UrlUtil.getBellUrl());
        shadowWeb.pushEntryToHistory(UrlUtil.getBellUrl() + "#list");
        activity.onBackPressed();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void categoryPagesBelongToTheClassifyPage()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(((ViewGroup) activity.findViewById(R.id.ctrl_home_tabstrip)).getChildAt(1));
        HomeFragment home = find(activity.getSupportFragmentManager(), HomeFragment.class);
        HomeClassifyFragment classify = find(home.getChildFragmentManager(), HomeClassifyFragment.class);
        // The category pages must appear in HomeClassifyFragment's child manager, and the next
        // line checks they are absent from HomeFragment's own.
        idle(() -> find(classify.getChildFragmentManager(), ClassifyPageFragment.class) != null);
        assertEquals(null, find(home.getChildFragmentManager(), ClassifyPageFragment.class));
    }

    @Test
    public void categoriesArrivingAfterTheUserLeftAreDropped()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Offline during setup, so MainActivity shows the error view and does not request
        // categories yet.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back online before the click, so the refresh actually sends the category request.
        shadowOf(cm).setActiveNetworkInfo(connected);

        // The refresh asks for the categories, and the user leaves before they arrive.
        assertTrue(controller.get().findViewById(R.id.btn_network_error_refresh).performClick());
        // The activity is destroyed before the response can arrive.
        controller.pause().stop().destroy();
        long settle = System.currentTimeMillis() + 1000;
        idle(() -> System.currentTimeMillis() > settle);
        // The late response must not lead to any toast once the screen is gone.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    // ---- helpers ----

    private static void idle(BooleanSupplier done)
    {
        // Each poll advances the main looper by 20 ms of Robolectric time and then tests the
        // condition. TestServer.idleUntil is given 15000 ms as its limit.
        TestServer.idleUntil(() -> {
            // Lets posted layout passes and frame callbacks run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        }, 15000);
    }

    /** Clicks and lets the debouncing click listeners enable themselves again. */
    private static void click(View view)
    {
        assertNotNull(view);
        // performClick runs the listener synchronously. Idling afterwards runs whatever the
        // listener posted, including the task that re-enables a debounced view.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id)
    {
        // The cast assumes the id belongs to a TextView.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    private static MaterialModel material(CallShowFragment fragment)
    {
        // Reads the material from the argument key under which the fragment was given it.
        return (MaterialModel) fragment.getArguments().getSerializable("EXTRA_MATERIAL_CONTENT");
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type)
    {
        // Returns the first fragment of the type in the manager's list, or null when none is
        // present.
        for (Fragment fragment : manager.getFragments())
        {
            if (type.isInstance(fragment))
            {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The CallShowFragment at a position of the recommend tab's pager, if it exists. */
    private static CallShowFragment callShowFragment(MainActivity activity, int position)
    {
        HomeFragment home = find(activity.getSupportFragmentManager(), HomeFragment.class);
        HomeRecommendFragment recommend = home == null ? null : find(home.getChildFragmentManager(), HomeRecommendFragment.class);
        // ViewPager2's FragmentStateAdapter tags each fragment "f" plus its item id, which here is
        // taken to equal the position.
        return recommend == null ? null : (CallShowFragment) recommend.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static CallShowFragment viewerFragment(FragmentActivity viewer)
    {
        // With the one-item list from openViewer, the first CallShowFragment is the only one.
        return find(viewer.getSupportFragmentManager(), CallShowFragment.class);
    }

    private static CallShowActivity openViewer(MaterialModel material, int position)
    {
        // A one-element list, so 0 is the only valid position to pass.
        List<MaterialModel> list = new ArrayList<>();
        list.add(material);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallShowActivity.class);
        intent.putExtra("EXTRA_PAGE_NUMBER", 2);
        intent.putExtra("EXTRA_MATERIAL_USAGE_TYPE", 1);
        intent.putExtra("EXTRA_MATERIAL_USAGE_PARAM", "2");
        intent.putExtra("EXTRA_MATERIAL_LIST", (Serializable) list);
        intent.putExtra("EXTRA_MATERIAL_POSITION", position);
        ActivityController<CallShowActivity> controller = Robolectric.buildActivity(CallShowActivity.class, intent);
        return controller.setup().get();
    }

    /** The first view with this id that is shown on screen (pages off screen have one too). */
    private static <T extends View> T firstShown(FragmentActivity activity, int id)
    {
        List<View> found = new ArrayList<>();
        // Gathers every view with the id, parents before children, in hierarchy order.
        collect(activity.getWindow().getDecorView(), id, found);
        for (View view : found)
        {
            // isShown also requires every ancestor to be visible, so this skips lists inside
            // hidden pages.
            if (view.isShown())
            {
                @SuppressWarnings("unchecked")
                T t = (T) view;
                return t;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<View> out)
    {
        // The view is checked before its children, so matches come out in depth-first order.
        if (view.getId() == id)
        {
            out.add(view);
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), id, out);
            }
        }
    }
}
