/*
 * Tests the template-making flow under Robolectric against TestServer: CreateFragment's category
 * tabs and paged template grids, the full-screen template preview, photo selection from a fake
 * MediaStore, single-photo editing with replace and drag, and text editing. setUp starts the
 * server, installs FakeMediaStore and gives every media source a 5000 ms length. The tests chain
 * shared helpers: loadFunnyTemplates fetches page 1 of category 3, openPreview opens
 * CallShowTemplateActivity on that page as the list would, openPhotoSelection presses make on its
 * first template, and openFilledPhotoSelection fills both slots. Each activity is built by hand
 * from its started intent, and results go back through receiveResult.
 */
package com.elrebex.callshow.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowTemplateActivity;
import com.elrebex.callshow.activity.MultiPhotoEditActivity;
import com.elrebex.callshow.activity.PhotoReplaceActivity;
import com.elrebex.callshow.activity.PhotoSelectionActivity;
import com.elrebex.callshow.activity.SearchActivity;
import com.elrebex.callshow.activity.SinglePhotoEditActivity;
import com.elrebex.callshow.fragment.CreateFragment;
import com.elrebex.callshow.fragment.TemplateListFragment;
import com.elrebex.callshow.manager.CallStateManager;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.ui.view.GestureImageView;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Issue 11: the create tab, its template lists and the photo and text editing of a template.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTest
{
    @Before
    public void setUp()
    {
        // Each test needs the server running before any screen loads categories or templates.
        TestServer.start();
        FakeMediaStore.install();
        // Lets template videos prepare in the shadow MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @Test
    public void createFragmentShowsCategoriesAndTemplatePages()
    {
        // Categories load from the server after the fragment is added.
        AppCompatActivity host = hostCreateFragment();

        // The top strip holds the classify and bell pages; the classify page gets the categories.
        ViewGroup strip = host.findViewById(R.id.tab_strip);
        assertEquals("分类", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("铃声", ((TextView) strip.getChildAt(1)).getText().toString());
        // The tab layout exists only once the classify page is built, and its six tabs come from
        // the server, so both are polled.
        idle(() -> host.findViewById(R.id.tab_layout) != null && ((TabLayout) host.findViewById(R.id.tab_layout)).getTabCount() == 6);
        TabLayout tabs = host.findViewById(R.id.tab_layout);
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("搞笑", tabs.getTabAt(2).getText().toString());

        // The 搞笑 category has 8 templates: a page of 6, then 2 more at the end of the grid.
        tabs.getTabAt(2).select();
        // shownList returns null until a list page is resumed; the first page of the category
        // holds 6 templates.
        idle(() -> shownList(host) != null && shownList(host).getAdapter().getItemCount() == 6);
        RecyclerView list = shownList(host);
        // Scrolling far past the end asks for the next page, which adds the remaining 2 for a
        // total of 8.
        list.scrollBy(0, 100000);
        idle(() -> list.getAdapter().getItemCount() == 8);

        // A template opens the full-screen preview at its position, with the next page to load.
        list.scrollToPosition(7);
        // Position 7 has to be laid out before it has a view holder that can be clicked.
        idle(() -> list.findViewHolderForAdapterPosition(7) != null);
        list.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.thumbnailImg).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CallShowTemplateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra("EXTRA_TEMPLATE_POSITION", -1));
        // Pages 1 and 2 are loaded, 6 templates and then 2, so page 3 is the next one to load.
        assertEquals(3, intent.getIntExtra("EXTRA_PAGE_NUMBER", -1));

        // The search bar opens SearchActivity.
        click(host.findViewById(R.id.layout_search));
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createFragmentOfflineShowsTheErrorViewAndRetryLoadsCategories()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The connected info is kept so it can be restored later; with no active network the
        // fragment starts offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppCompatActivity host = hostCreateFragment();
        View error = host.findViewById(R.id.network_error_ctrl);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Still offline: the retry keeps the error view.
        click(error.findViewById(R.id.btn_network_error_refresh));
        assertEquals(View.VISIBLE, error.getVisibility());

        // With the network back, the retry hides the error view and loads the six categories.
        shadowOf(cm).setActiveNetworkInfo(connected);
        click(error.findViewById(R.id.btn_network_error_refresh));
        assertEquals(View.GONE, error.getVisibility());
        idle(() -> host.findViewById(R.id.tab_layout) != null && ((TabLayout) host.findViewById(R.id.tab_layout)).getTabCount() == 6);
    }

    @Test
    public void createFragmentRecreatedStillGetsItsCategories()
    {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The same hosting as hostCreateFragment, but the controller is kept so that the activity
        // can be recreated.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, CreateFragment.newInstance()).commitNow();
        idle(() -> controller.get().findViewById(R.id.tab_layout) != null);
        // A configuration change: the pager takes its pages back from the saved state.
        controller.recreate();
        // recreate builds a new activity, so it is read from the controller again.
        AppCompatActivity host = controller.get();
        idle(() -> host.findViewById(R.id.tab_layout) != null && ((TabLayout) host.findViewById(R.id.tab_layout)).getTabCount() == 6);
    }

    @Test
    public void photoSelectionFillsSlotsFromMediaStoreImages() throws Exception
    {
        // The helper returns each entry's path; those paths are compared later with the paths the
        // slots hold.
        String first = FakeMediaStore.add(1, "Camera", "a.png", "png", "image/png");
        FakeMediaStore.add(2, "Screenshots", "b.gif", "gif", "image/gif");
        String second = FakeMediaStore.add(2, "Screenshots", "c.png", "png", "image/png");
        PhotoSelectionActivity selection = openPhotoSelection();
        // Template 2001 has two photo slots, so the prompt asks for 2 photos.
        assertEquals("请上传2张照片", ((TextView) selection.findViewById(R.id.txtView_upload_desc)).getText().toString());

        // The recent album gathers the still images of every album; the gif is left out.
        RecyclerView grid = selection.findViewById(R.id.rv_media);
        // Two still images are listed, and both cells must be laid out before they can be clicked.
        idle(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        Button next = selection.findViewById(R.id.btn_next);
        // Next stays disabled until both slots are filled, and clicks fill the slots in order:
        // slot 0 first, then slot 1.
        assertFalse(next.isEnabled());
        click(gridCell(grid, 0, R.id.iv_cover));
        assertFalse(next.isEnabled());
        click(gridCell(grid, 1, R.id.iv_cover));
        assertTrue(next.isEnabled());
        assertEquals(first, TemplateManager.getInstance().getAssetEditInfo(0).imagePath);
        assertEquals(second, TemplateManager.getInstance().getAssetEditInfo(1).imagePath);
        // The check mark on a chosen cell is polled rather than asserted at once.
        idle(() -> gridCell(grid, 0, R.id.btn_check).getVisibility() == View.VISIBLE);

        // With every slot full a further photo goes nowhere; deleting a slot empties it again.
        click(gridCell(grid, 0, R.id.iv_cover));
        // Slot 1 still holds the second photo after the extra click.
        assertEquals(second, TemplateManager.getInstance().getAssetEditInfo(1).imagePath);
        RecyclerView slots = selection.findViewById(R.id.recyclerView_handle);
        idle(() -> slots.findViewHolderForAdapterPosition(0) != null);
        // Deleting slot 0 sets its edit info to null and disables next again.
        click(slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgview_delete));
        assertEquals(null, TemplateManager.getInstance().getAssetEditInfo(0));
        assertFalse(next.isEnabled());
    }

    @Test
    public void editingAPhotoReturnsItsTransformToItsSlot() throws Exception
    {
        PhotoSelectionActivity selection = openFilledPhotoSelection();
        RecyclerView slots = selection.findViewById(R.id.recyclerView_handle);
        idle(() -> slots.findViewHolderForAdapterPosition(1) != null);
        // Tapping slot 1's thumbnail opens the single-photo editor for index 1.
        click(slots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgview_thumbnail));
        Intent edit = shadowOf(selection).getNextStartedActivity();
        assertEquals(SinglePhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("EXTRA_TEMPLATE_ASSET_EDIT_INDEX", -1));

        SinglePhotoEditActivity editor = Robolectric.buildActivity(SinglePhotoEditActivity.class, edit).setup().get();
        // Editing starts only after the frame view exists and is visible.
        idle(() -> editor.findViewById(R.id.v_frame) != null && editor.findViewById(R.id.v_frame).getVisibility() == View.VISIBLE);

        // The photo is swapped for another one from the picker, which marks the photos in use.
        String third = FakeMediaStore.add(1, "Camera", "c.png", "png", "image/png");
        // Replace opens the photo picker, built here from the intent it started.
        click(editor.findViewById(R.id.layout_replace));
        Intent pick = shadowOf(editor).getNextStartedActivity();
        PhotoReplaceActivity replace = Robolectric.buildActivity(PhotoReplaceActivity.class, pick).setup().get();
        RecyclerView grid = replace.findViewById(R.id.msv_media_selection).findViewById(R.id.rv_media);
        // The picker lists three photos; cell 1 is marked as in use, and cell 2, picked next, is
        // not.
        idle(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);
        assertEquals(View.VISIBLE, gridCell(grid, 1, R.id.btn_check).getVisibility());
        assertEquals(View.GONE, gridCell(grid, 2, R.id.btn_check).getVisibility());
        click(gridCell(grid, 2, R.id.iv_cover));
        // Picking a photo finishes the picker at once with a result.
        assertTrue(replace.isFinishing());
        // The picker's result goes back to the editor as the system would deliver it, then the
        // looper runs its handling.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The square photo covers the upright edit area, so it can be dragged sideways only.
        drag(editor.findViewById(R.id.ctrl_edit_image), -30, 25);
        // Confirming finishes the editor with the edited transform as its result.
        click(editor.findViewById(R.id.btn_ok));
        assertTrue(editor.isFinishing());
        // The editor's result goes back to the selection screen, which stores it in slot 1.
        shadowOf(selection).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        TemplateManager.AssetEditInfo info = TemplateManager.getInstance().getAssetEditInfo(1);
        assertEquals(third, info.imagePath);
        // The drag of (-30, 25) keeps x at -30 and clamps y to 0, and the scale stays 1.
        assertEquals(-30, info.translateX);
        assertEquals(0, info.translateY);
        assertEquals(1.0f, info.scale, 0.001f);
    }

    @Test
    public void aPhotoThatDoesNotDecodeTakesNoDrag() throws Exception
    {
        // A file that is no image decodes to no bitmap, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        FakeMediaStore.add(1, "Camera", "a.png", "text", "image/png");
        FakeMediaStore.add(1, "Camera", "b.png", "text", "image/png");
        PhotoSelectionActivity selection = openPhotoSelection();
        RecyclerView grid = selection.findViewById(R.id.rv_media);
        idle(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        click(gridCell(grid, 0, R.id.iv_cover));
        click(gridCell(grid, 1, R.id.iv_cover));
        RecyclerView slots = selection.findViewById(R.id.recyclerView_handle);
        idle(() -> slots.findViewHolderForAdapterPosition(0) != null);
        click(slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgview_thumbnail));
        Intent edit = shadowOf(selection).getNextStartedActivity();
        SinglePhotoEditActivity editor = Robolectric.buildActivity(SinglePhotoEditActivity.class, edit).setup().get();
        idle(() -> editor.findViewById(R.id.v_frame) != null && editor.findViewById(R.id.v_frame).getVisibility() == View.VISIBLE);

        // With no decoded bitmap the drag has nothing to move, so translateX stays 0 instead of
        // -30.
        drag(editor.findViewById(R.id.ctrl_edit_image), -30, 25);
        click(editor.findViewById(R.id.btn_ok));
        assertTrue(editor.isFinishing());
        shadowOf(selection).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals(0, TemplateManager.getInstance().getAssetEditInfo(0).translateX);
    }

    @Test
    public void textEditUpdatesTheTemplateText() throws Exception
    {
        PhotoSelectionActivity selection = openFilledPhotoSelection();
        // Next starts MultiPhotoEditActivity and finishes the selection screen.
        click(selection.findViewById(R.id.btn_next));
        Intent open = shadowOf(selection).getNextStartedActivity();
        assertEquals(MultiPhotoEditActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(selection.isFinishing());

        MultiPhotoEditActivity edit = Robolectric.buildActivity(MultiPhotoEditActivity.class, open).setup().get();
        // The editor opens on the photo selector; tapping the text tab shows the text editor.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_multi_photo_selector).getVisibility());
        click(edit.findViewById(R.id.txt_multi_photo_selector_txt));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_multi_photo_edit_text_content).getVisibility());
        EditText field = edit.findViewById(R.id.et_multi_photo_edit_text_modify);
        // The template's one text starts with its default value.
        assertEquals("来电啦", field.getText().toString());

        click(edit.findViewById(R.id.btn_text_modify));
        // The modify button opens a dialog for the new text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("晚上好");
        // Confirming closes the dialog and writes the text to TemplateManager's first text item
        // and to the edit field.
        click(dialog.findViewById(R.id.ok_txt_view));
        assertFalse(dialog.isShowing());
        assertEquals("晚上好", TemplateManager.getInstance().getTextItemList().get(0).text);
        assertEquals("晚上好", field.getText().toString());
        RecyclerView texts = edit.findViewById(R.id.rv_multi_edit_text_preview_list);
        // The preview list rebinds after the change, so its first item's text is polled.
        idle(() -> texts.findViewHolderForAdapterPosition(0) != null
                && "晚上好".equals(((TextView) texts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_txt_item_pre)).getText().toString()));

        // Closing asks first; discarding leaves the editor.
        click(edit.findViewById(R.id.img_multi_photo_edit_close));
        // Closing opens a confirm dialog; discarding finishes the editor.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.discard_txt_view));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void templatePreviewPagesOnItsLastPageAndPreviewsTheRingingLayout()
    {
        // The 搞笑 list's first page, opened at its fifth template with page 2 next to load.
        CallShowTemplateActivity preview = openPreview(4);
        ViewPager2 pager = preview.findViewById(R.id.vp2_category_templates);
        // Lets the pager settle on position 4 before any swipe.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 5 is the last of the first 6, so resting on it loads page 2's 2 templates: 6 +
        // 2 = 8.
        swipeTo(pager, 5);
        idle(() -> pager.getAdapter().getItemCount() == 8);
        // Resting on the new last page asks for page 3, which is empty: nothing is added twice.
        swipeTo(pager, 6);
        swipeTo(pager, 7);
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, so f7 is the page
        // at position 7.
        idle(() -> preview.getSupportFragmentManager().findFragmentByTag("f7") != null);
        // Keeps the looper running for 1.5 s of wall time so that a late page-3 reply would have
        // arrived; the count must still be 8.
        long until = System.currentTimeMillis() + 1500;
        idle(() -> System.currentTimeMillis() > until);
        assertEquals(8, pager.getAdapter().getItemCount());

        // Preview shows the ringing layout over the video; a tap on the video leaves it.
        View page = preview.getSupportFragmentManager().findFragmentByTag("f7").getView();
        // Preview shows the ringing layout, hides the function buttons and sets the call-state
        // manager's exit type to ePreview.
        click(page.findViewById(R.id.txt_view_preview));
        assertEquals(View.VISIBLE, page.findViewById(R.id.constraint_layout_ringing).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_function_wrapper).getVisibility());
        assertEquals(CallStateManager.ExitType.ePreview, CallStateManager.getInstance().getExitType());
        // A tap on the video restores the function buttons and hides the ringing layout.
        click(page.findViewById(R.id.constraint_layout_video_view));
        assertEquals(View.GONE, page.findViewById(R.id.constraint_layout_ringing).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_function_wrapper).getVisibility());

        // The back button finishes the preview.
        click(preview.findViewById(R.id.img_back));
        assertTrue(preview.isFinishing());
    }

    /** CreateFragment in a plain activity (nothing in the app hosts it). */
    private static AppCompatActivity hostCreateFragment()
    {
        // A plain AppCompatActivity with content as the fragment's container.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CreateFragment.newInstance()).commitNow();
        return host;
    }

    /** Template 2001 of the 搞笑 list (two photos, one text), opened in the preview and made. */
    static PhotoSelectionActivity openPhotoSelection()
    {
        // Position 0 opens template 2001, as the check below confirms.
        CallShowTemplateActivity preview = openPreview(0);
        // Page f0 and its view exist only after the pager lays it out.
        idle(() -> preview.getSupportFragmentManager().findFragmentByTag("f0") != null
                && preview.getSupportFragmentManager().findFragmentByTag("f0").getView() != null);
        click(preview.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.btn_make));
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(PhotoSelectionActivity.class.getName(), next.getComponent().getClassName());
        // Pressing make sets TemplateManager's current template to the one shown.
        assertEquals(2001, TemplateManager.getInstance().getCurrentTemplate().templateId);
        return Robolectric.buildActivity(PhotoSelectionActivity.class, next).setup().get();
    }

    /** The first page of the 搞笑 templates, as TemplateManager loads it from the server. */
    static List<TemplateModel> loadFunnyTemplates()
    {
        List<TemplateModel> templates = new ArrayList<>();
        // Asks for category 3, page 1; the callback fills the list, and a failure leaves it empty,
        // so the wait below runs out.
        TemplateManager.getInstance().loadTemplates(3, 1, new TemplateManager.TemplateListCallback()
        {
            @Override
            public void onTemplatesLoaded(List<TemplateModel> templateModels)
            {
                templates.addAll(templateModels);
            }

            @Override
            public void onTemplatesLoadFailed(String errorMessage)
            {
            }
        });
        idle(() -> !templates.isEmpty());
        return templates;
    }

    /** The template preview on the first page of the 搞笑 list, as the list opens it. */
    static CallShowTemplateActivity openPreview(int position)
    {
        List<TemplateModel> templates = loadFunnyTemplates();
        // Page 2 is passed as the next page to load, as the list passes it after loading page 1.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CallShowTemplateActivity.class)
                .putExtra("EXTRA_CATEGORY_ID", 3L)
                .putExtra("EXTRA_PAGE_NUMBER", 2)
                .putExtra("EXTRA_TEMPLATE_LIST", (Serializable) templates)
                .putExtra("EXTRA_TEMPLATE_POSITION", position);
        return Robolectric.buildActivity(CallShowTemplateActivity.class, open).setup().get();
    }

    /** A swipe that settles on the page, as a user's does. */
    private static void swipeTo(ViewPager2 pager, int position)
    {
        // A smooth scroll needs looper time for its animation, so 2 s are given before the page is
        // checked.
        pager.setCurrentItem(position, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(position, pager.getCurrentItem());
    }

    /** openPhotoSelection with both slots filled from two MediaStore photos. */
    static PhotoSelectionActivity openFilledPhotoSelection() throws Exception
    {
        FakeMediaStore.add(1, "Camera", "a.png", "png", "image/png");
        FakeMediaStore.add(1, "Camera", "b.png", "png", "image/png");
        PhotoSelectionActivity selection = openPhotoSelection();
        RecyclerView grid = selection.findViewById(R.id.rv_media);
        idle(() -> grid.getAdapter().getItemCount() == 2 && grid.findViewHolderForAdapterPosition(1) != null);
        click(gridCell(grid, 0, R.id.iv_cover));
        click(gridCell(grid, 1, R.id.iv_cover));
        assertTrue(selection.findViewById(R.id.btn_next).isEnabled());
        return selection;
    }

    private static View gridCell(RecyclerView grid, int position, int id)
    {
        // The cell must already be laid out, or findViewHolderForAdapterPosition returns null.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void drag(GestureImageView view, float dx, float dy)
    {
        // Starts at the view's centre, moves in two equal steps 20 ms apart and lifts at the end
        // point; for (-30, 25) the steps pass (-15, 12.5) and then (-30, 25).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Clicks and lets the debouncing click listeners enable themselves again. */
    static void click(View view)
    {
        // performClick returns false when the view has no click listener, so a missing listener
        // fails the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView shownList(AppCompatActivity host)
    {
        // Takes CreateFragment as the host's first fragment and walks each of its pages' child
        // fragments for a resumed TemplateListFragment that has a view.
        Fragment create = host.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : create.getChildFragmentManager().getFragments())
        {
            for (Fragment list : page.getChildFragmentManager().getFragments())
            {
                if (list instanceof TemplateListFragment && list.isResumed() && list.getView() != null)
                {
                    return list.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        return null;
    }

    static void idle(BooleanSupplier done)
    {
        // Runs the main looper through TestServer until the condition holds, for up to 10 s.
        TestServer.idleUntil(done, 10000);
    }
}
