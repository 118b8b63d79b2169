/*
 * Runs the photo-template making flow end to end under Robolectric against the test server.
 * openMakeVideo() fills the shared TemplateManager with a template and two photo files, taps the
 * multi-photo editor's make button and opens MakeVideoActivity from the intent it starts,
 * recording every progress text the screen shows. The tests then wait, through
 * TestServer.idleUntil, for the success text, the failure text, or the recommended grid to fill.
 * The success path also checks that the task folder kept both photos on disk and that the made
 * video can be collected and reopened. The controller field links openMakeVideo() to tearDown(),
 * which stops the screen's progress polling.
 */
package com.elrebex.callshow.create;

import static com.elrebex.callshow.create.CreateTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.CollectActivity;
import com.elrebex.callshow.activity.MakeVideoActivity;
import com.elrebex.callshow.activity.MultiPhotoEditActivity;
import com.elrebex.callshow.fragment.CallShowFragment;
import com.elrebex.callshow.manager.TemplateManager;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.TemplateModel;
import com.elrebex.callshow.presenter.LoginPresenter;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.user.UserCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Issue 12: a template made into a video by the renderer stand-in, and the recommended grid below it.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeVideoTest
{
    /**
     * Set by openMakeVideo(); stays null in a test that never opens the screen, which tearDown()
     * checks.
     */
    private ActivityController<MakeVideoActivity> controller;

    @Before
    public void setUp()
    {
        TestServer.start();
        // Every data source the media player is given reports a 5000 ms duration and no
        // preparation delay, so the video fragment can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown()
    {
        // Stops the progress polling of the screen.
        if (controller != null)
        {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void makeTaskRunsQueuedMakingFinishedAndShowsTheVideo() throws Exception
    {
        // the visitor login that MainActivity does on start
        new LoginPresenter(RuntimeEnvironment.getApplication()).visitorLogin();
        // The make request needs a logged-in user; waits until the visitor login has stored one.
        idle(() -> UserCache.getInstance().isUserLogin());
        List<String> shown = new ArrayList<>();
        MakeVideoActivity make = openMakeVideo("png", shown);
        TextView state = make.findViewById(R.id.txt_make_progress);
        idle(() -> text(state).equals("制作完成"));
        assertEquals(View.GONE, make.findViewById(R.id.pb_make_progress).getVisibility());
        // Each state on the way: the queue with its ETA, the making, the end.
        assertTrue(shown.toString(), shown.get(1).matches("排队中，预计00:1\\d后完成"));
        // The entry just before the final finished text must be the making text.
        assertEquals("视频制作中…", shown.get(shown.size() - 2));

        Fragment fragment = make.getSupportFragmentManager().findFragmentById(R.id.fl_video_container);
        assertTrue(fragment instanceof CallShowFragment);
        // The fragment receives the made video as a serialized MaterialModel under this argument
        // key.
        MaterialModel video = (MaterialModel) fragment.getArguments().getSerializable("EXTRA_MATERIAL_CONTENT");
        assertEquals("两张照片一起来电", video.getDescription());
        assertTrue(video.getMaterialUrl().endsWith("/media/video3.mp4"));
        // The set-show button exists only once the fragment's layout is inflated; the collect
        // button used below is looked up in the same view.
        idle(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.btn_callshow_set_show) != null);

        // The renderer keeps the two uploaded photos with the task.
        File[] tasks = new File(System.getProperty("stubserver.state"), "template-tasks").listFiles();
        boolean kept = false;
        for (File task : tasks)
        {
            // The OR across tasks makes the check pass when at least one task folder holds both
            // photo0.png and photo1.png.
            kept |= new File(task, "photo0.png").isFile() && new File(task, "photo1.png").isFile();
        }
        assertTrue(kept);

        // The made video can be collected, and 我的收藏 opens it first (newest first).
        View collect = fragment.getView().findViewById(R.id.txt_callshow_collect);
        click(collect);
        // Waits for the collect request to come back and mark the button selected.
        idle(collect::isSelected);
        CollectActivity collection = Robolectric.buildActivity(CollectActivity.class).setup().get();
        RecyclerView list = collection.findViewById(R.id.recyv_material_list);
        idle(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgv_material_item));
        // Tapping the first item starts the viewer with the whole list; its first entry must be
        // the video just collected.
        List<?> opened = (List<?>) shadowOf(collection).getNextStartedActivity().getSerializableExtra("EXTRA_MATERIAL_LIST");
        assertEquals(video.getMaterialID(), ((MaterialModel) opened.get(0)).getMaterialID());
    }

    @Test
    public void aTaskTheRendererCannotMakeShowsMakeFailed() throws Exception
    {
        // "text" writes files that are not images but lists them as image/png, so the make cannot
        // succeed.
        MakeVideoActivity make = openMakeVideo("text", new ArrayList<>());
        TextView state = make.findViewById(R.id.txt_make_progress);
        idle(() -> text(state).equals("制作失败"));
        assertEquals(View.GONE, make.findViewById(R.id.pb_make_progress).getVisibility());
        // No fragment is placed in the video container when making fails.
        assertEquals(null, make.getSupportFragmentManager().findFragmentById(R.id.fl_video_container));

        click(make.findViewById(R.id.iv_close));
        assertTrue(make.isFinishing());
    }

    @Test
    public void recommendedGridPagesAndOpensTheViewer() throws Exception
    {
        MakeVideoActivity make = openMakeVideo("png", new ArrayList<>());
        RecyclerView grid = make.findViewById(R.id.rv_recommend_list);
        // The first page fills the grid with six items.
        idle(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);

        // The end of the grid asks for the next page once, however often it is reached meanwhile.
        grid.scrollBy(0, 100000);
        grid.scrollBy(0, -5);
        grid.scrollBy(0, 5);
        // Six to nine means exactly one more page of three items was appended.
        idle(() -> grid.getAdapter().getItemCount() == 9);
        // Item 8 may be off screen; scrolling there lets its view holder bind so it can be tapped.
        grid.scrollToPosition(8);
        idle(() -> grid.findViewHolderForAdapterPosition(8) != null);

        click(grid.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.img_video_thumbnail));
        Intent intent = shadowOf(make).getNextStartedActivity();
        assertEquals(CallShowActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets the tapped position, the page number already loaded (2), a usage value
        // of "1", and all nine items.
        assertEquals(8, intent.getIntExtra("EXTRA_MATERIAL_POSITION", -1));
        assertEquals(2, intent.getIntExtra("EXTRA_PAGE_NUMBER", -1));
        assertEquals("1", intent.getStringExtra("EXTRA_MATERIAL_USAGE_PARAM"));
        assertEquals(9, ((List<?>) intent.getSerializableExtra("EXTRA_MATERIAL_LIST")).size());
    }

    /**
     * A session on template 2001 with two photos of this format ("png", or "text" for files that
     * are no image), made from the multi-photo editor. Every progress text shown goes to shown.
     */
    private MakeVideoActivity openMakeVideo(String photoFormat, List<String> shown) throws Exception
    {
        // The first funny template from CreateTest is the one used for every session here.
        List<TemplateModel> templates = CreateTest.loadFunnyTemplates();
        TemplateManager manager = TemplateManager.getInstance();
        // The manager is a shared singleton, so reset() and prepare() clear any template or assets
        // left by an earlier test before this one sets them.
        manager.reset();
        manager.prepare();
        manager.setTemplate(templates.get(0));
        manager.setAssetCount(2);
        // Both photos go in bucket 1 with MIME type image/png whatever photoFormat is, so "text"
        // yields files listed as images that are not.
        manager.addAsset(FakeMediaStore.add(1, "Camera", "a.png", photoFormat, "image/png"));
        manager.addAsset(FakeMediaStore.add(1, "Camera", "b.png", photoFormat, "image/png"));
        manager.setTextParam(0, "来电啦", null);

        // The editor reads the session just filled into TemplateManager; the make button must
        // start MakeVideoActivity, whose intent is reused to open it.
        MultiPhotoEditActivity edit = Robolectric.buildActivity(MultiPhotoEditActivity.class).setup().get();
        click(edit.findViewById(R.id.btn_multi_photo_edit_make));
        Intent open = shadowOf(edit).getNextStartedActivity();
        assertEquals(MakeVideoActivity.class.getName(), open.getComponent().getClassName());
        // Only create() is run here, so the watcher below is attached before start() and resume(),
        // when progress updates are expected to come in.
        controller = Robolectric.buildActivity(MakeVideoActivity.class, open).create();
        TextView state = controller.get().findViewById(R.id.txt_make_progress);
        // The first recorded entry is the text shown before any change.
        shown.add(text(state));
        state.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Called once for each text change, after it is applied, so shown holds the texts
                // in the order they appeared.
                shown.add(s.toString());
            }
        });
        // Runs the rest of the lifecycle and makes the screen visible so its views lay out and can
        // be clicked.
        return controller.start().resume().visible().get();
    }

    private static String text(TextView view)
    {
        return view.getText().toString();
    }

    private static void idle(BooleanSupplier done)
    {
        // Passes 10000 as the limit to TestServer.idleUntil for the condition to become true.
        TestServer.idleUntil(done, 10000);
    }
}
