/*
 * Drives the Mine tab of the main screen under Robolectric. setUp starts the test server, builds
 * MainActivity, waits for the visitor token and taps the Mine tab. Each test then opens one row
 * with openRow, builds the started screen with start, and checks that screen, the files on disk
 * and the saved state. Material files are written straight to the paths PathUtil gives, so the
 * local list, delete and clear-cache checks act on real files. Feedback checks read what the
 * server kept under the directory named by the stubserver.state system property. Taps go through
 * click, which idles the main looper so that posted work finishes before the asserts run.
 */
package com.elrebex.callshow.mine;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.AboutActivity;
import com.elrebex.callshow.activity.CollectActivity;
import com.elrebex.callshow.activity.FeedbackActivity;
import com.elrebex.callshow.activity.LocalActivity;
import com.elrebex.callshow.activity.LocalDeleteActivity;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.SmartFixActivity;
import com.elrebex.callshow.activity.WebViewActivity;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.ui.dialog.UploadDialog;
import com.elrebex.callshow.user.UserCache;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.util.UrlUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The controller is kept, and not only the activity, so the clear-cache test can pause and
     * resume MainActivity to make it refresh the cache size label.
     */
    private ActivityController<MainActivity> mMainController;
    private MainActivity mMain;

    @Before
    public void setUp() {
        // The server must be running before MainActivity is set up, because setup starts the
        // visitor login that the next wait depends on.
        TestServer.start();
        mMainController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mMainController.get();
        // 游客登录完成后才有token
        TestServer.idleUntil(() -> UserCache.getInstance().getToken() != null && !UserCache.getInstance().getToken().isEmpty(), 10000);
        click(mMain.findViewById(R.id.llayout_main_bottom_mine));
    }

    /** Clicks the Mine row and returns the intent it started. */
    private Intent openRow(int rowId) {
        // getNextStartedActivity returns null when the click started nothing, and then start fails
        // on getComponent instead of building a screen.
        click(mMain.findViewById(rowId));
        return shadowOf(mMain).getNextStartedActivity();
    }

    private static void click(View view) {
        // performClick runs the listener at once. The idle then runs anything the listener posted
        // to the main looper, such as a started activity or a list update.
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Checking the component first makes a row that opens the wrong screen fail here, not
        // later on a missing view.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views are laid out and
        // its onResume work has been posted.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void writeFile(File file, int bytes) throws IOException {
        // Material and share files live in nested directories that may not exist yet in a fresh
        // test sandbox.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the length matters: bytes zero bytes are written, for example 64 for a material
            // video or 3000 for a share file.
            out.write(new byte[bytes]);
        }
    }

    private static File materialDir(long id) {
        // Tests check whether this whole per-material directory still exists, which is how
        // deleting or clearing a material shows on disk.
        return new File(PathUtil.getSpecialMaterialDir(id));
    }

    private static void writeMaterial(long id) throws IOException {
        // A 64-byte video file is enough for the material to count as local: the first test writes
        // three and expects three rows.
        writeFile(new File(PathUtil.getMaterialVideoFile(id)), 64);
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows that were not laid out, so this
        // only works on lists short enough to be fully on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> itemMarks(RecyclerView list) {
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView mark = item(list, i).findViewById(R.id.txt_material_item_showtarget);
            // A hidden mark is recorded as an empty string so that each position keeps its slot.
            // For materials 11, 12 and 13 this gives default, Ta and "".
            marks.add(mark.getVisibility() == View.VISIBLE ? mark.getText().toString() : "");
        }
        return marks;
    }

    @Test
    public void localListsDownloadedMaterialsWithMarksAndDeletesTheChosenOnes() throws IOException {
        writeMaterial(11);
        writeMaterial(12);
        writeMaterial(13);
        // 11 becomes the material shown for every caller, and 12 is published for one contact
        // only. 13 is downloaded but not in use.
        CallShowManager.getInstance().setAllPublishMaterialID(11);
        CallShowManager.getInstance().setSpecialPublishInfo(12, new ArrayList<>(Collections.singletonList(
                new ContactManager.ContactInfo("A", "13800138000"))));

        LocalActivity local = start(LocalActivity.class, openRow(R.id.rlayout_mine_my_callshow));
        // The extra idle lets the list's posted loading finish before the rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = local.findViewById(R.id.recyv_material_list);
        // 默认来电秀排第一，其次是Ta的来电秀
        assertEquals(Arrays.asList(local.getString(R.string.callshow_default), local.getString(R.string.callshow_ta), ""), itemMarks(list));
        // The delete icon is expected to show because the list is not empty.
        assertEquals(View.VISIBLE, local.findViewById(R.id.imgv_local_delete).getVisibility());

        click(local.findViewById(R.id.imgv_local_delete));
        // The delete screen is started from the intent that LocalActivity itself asked for, not
        // from a Mine row.
        LocalDeleteActivity delete = start(LocalDeleteActivity.class, shadowOf(local).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView deleteList = delete.findViewById(R.id.recyv_local_delete_list);
        // 选中前两项（默认和Ta）再确认
        click(item(deleteList, 0).findViewById(R.id.imgv_material_item_delete));
        click(item(deleteList, 0).findViewById(R.id.imgv_material_item_delete));
        click(delete.findViewById(R.id.imgv_local_delete_ok));

        // The confirm tap finishes the delete screen at once, with no further wait.
        assertTrue(delete.isFinishing());
        // The two chosen materials lose their directories, and 13, which was not chosen, keeps its
        // directory.
        assertFalse(materialDir(11).exists());
        assertFalse(materialDir(12).exists());
        assertTrue(materialDir(13).exists());
        // Deleting the material set for all callers resets the stored id to -1, and deleting 12
        // drops its per-contact entry, which then reads back as null.
        assertEquals(-1, CallShowManager.getInstance().getAllPublishMaterialID());
        assertEquals(null, CallShowManager.getInstance().getSpecialPublishInfo(12));
    }

    @Test
    public void collectShowsTheUsersCollectionOrTheEmptyPrompt() {
        // A new visitor has no collection yet, so the first load shows the empty prompt instead of
        // the list.
        CollectActivity empty = start(CollectActivity.class, openRow(R.id.rlayout_mine_collect_callshow));
        TestServer.idleUntil(() -> empty.findViewById(R.id.llayout_collect_empty_prompt).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, empty.findViewById(R.id.ctrl_collect_content).getVisibility());

        // A one-element array gives the anonymous listener a value it can change, since a captured
        // local must be effectively final.
        final boolean[] collected = {false};
        Api.getInstance().collectCallShow(1003).subscribe(new ApiListener<BaseResponse<Integer>>() {
            @Override
            public void onNext(BaseResponse<Integer> response) {
                // The test takes a data value of 1 to mean the collect call succeeded.
                collected[0] = response.getData() == 1;
            }
        });
        TestServer.idleUntil(() -> collected[0], 10000);

        // A second CollectActivity is opened so that the list is fetched again after the collect
        // call.
        CollectActivity collect = start(CollectActivity.class, openRow(R.id.rlayout_mine_collect_callshow));
        RecyclerView list = collect.findViewById(R.id.recyv_material_list);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0, 10000);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.ctrl_collect_content).getVisibility());
        assertEquals(View.GONE, collect.findViewById(R.id.llayout_collect_empty_prompt).getVisibility());
        // Exactly one row is expected, the material collected above.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void clearCacheKeepsTheCallShowMaterialsAndToastsTheSize() throws IOException {
        writeMaterial(21);
        writeMaterial(22);
        // The share file belongs to 22, which is not in use, so clearing the cache is expected to
        // remove it along with 22's directory.
        File shared = new File(PathUtil.getMaterialShareFile(22));
        writeFile(shared, 3000);
        CallShowManager.getInstance().setAllPublishMaterialID(21);

        // 回到我的页面时刷新缓存大小
        TextView size = mMain.findViewById(R.id.rlayout_mine_cache_size);
        // Pausing and resuming MainActivity makes the Mine page compute the cache size again. The
        // wait ends once the label has been set to a KB value.
        mMainController.pause().resume();
        TestServer.idleUntil(() -> size.getText().toString().endsWith("KB"), 10000);
        String before = size.getText().toString();

        click(mMain.findViewById(R.id.rlayout_mine_clear_cache));
        // The toast is formatted from the size shown before the clear. For example, a label of
        // "3KB" must appear in the clear_cache_tips text.
        assertEquals(mMain.getString(R.string.clear_cache_tips, before), ShadowToast.getTextOfLatestToast());
        // 21 survives because it is the material set for all callers. 22 and its share file are
        // removed.
        assertTrue(materialDir(21).exists());
        assertFalse(materialDir(22).exists());
        assertFalse(shared.exists());
        // After the clear, the label is recomputed and must differ from the size shown before.
        TestServer.idleUntil(() -> !size.getText().toString().equals(before), 10000);
    }

    private static File photo(String name, Bitmap.CompressFormat format) throws IOException {
        // The cache directory keeps the picked photos apart from the material and feedback
        // directories that the tests check.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A blank 40 by 30 bitmap is enough. Only the format matters for the entry names, and
        // quality 90 has no effect on PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    private static File[] feedbackDirs() {
        // The server keeps each feedback submission in its own subdirectory under feedback.
        // listFiles gives null while that directory is missing, and the empty array turns that
        // into a count of 0.
        File[] dirs = new File(System.getProperty("stubserver.state"), "feedback").listFiles();
        return dirs == null ? new File[0] : dirs;
    }

    private static void fill(FeedbackActivity feedback, String text, String contact) {
        ((EditText) feedback.findViewById(R.id.et_feedback_suggestion_edit)).setText(text);
        ((EditText) feedback.findViewById(R.id.et_feedback_contact_info)).setText(contact);
    }

    @Test
    public void feedbackUploadsTheTextAndAZipOfThePickedPhotos() throws IOException {
        FeedbackActivity feedback = start(FeedbackActivity.class, openRow(R.id.rlayout_mine_feedback));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView photos = feedback.findViewById(R.id.recyv_feedback_photo);
        // The first cell of the photo grid opens the picker, which the app starts for a result.
        click(photos.getChildAt(0));
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;

        // Two picks come back in one ClipData, in the order PNG then JPEG, which is also the
        // numbering order that the zip check below expects.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(photo("a.png", Bitmap.CompressFormat.PNG)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("b.jpg", Bitmap.CompressFormat.JPEG))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivering RESULT_OK with the clip stands for the user confirming the picker, and the
        // idle lets the grid update.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The two picked photos give three adapter items in the grid.
        assertEquals(3, photos.getAdapter().getItemCount());

        // Counting before the submission lets the test prove that exactly one new submission
        // directory appears, even if earlier tests left some.
        int before = feedbackDirs().length;
        fill(feedback, "来电时视频没有声音，请帮忙看看", "13800138000");
        click(feedback.findViewById(R.id.txt_feedback_submission));
        // The screen finishes only after the upload has completed, so the wait covers both the
        // zipping of the photos and the request.
        TestServer.idleUntil(feedback::isFinishing, 15000);
        assertEquals(feedback.getString(R.string.toast_thanks_your_feedback), ShadowToast.getTextOfLatestToast());

        File[] dirs = feedbackDirs();
        assertEquals(before + 1, dirs.length);
        // Collections.max picks the directory whose path sorts last, which is taken as the newest
        // submission.
        File dir = Collections.max(Arrays.asList(dirs));
        File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
        assertEquals(1, zips.length);
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zips[0])) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
                // Each entry must hold data, so an empty or failed compression of a photo fails
                // the test.
                assertTrue(entry.getSize() > 0);
            }
        }
        Collections.sort(entries);
        // the two photos are compressed in parallel, but numbered in the order picked
        assertEquals(Arrays.asList("0.png", "1.jpg"), entries);
    }

    @Test
    public void feedbackKeepsEachOfNinePhotosUnderItsOwnNumber() throws IOException {
        FeedbackActivity feedback = start(FeedbackActivity.class, openRow(R.id.rlayout_mine_feedback));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Tapping the first cell of the photo grid opens the picker, as in the two-photo test.
        click(((RecyclerView) feedback.findViewById(R.id.recyv_feedback_photo)).getChildAt(0));
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;

        // png and jpg by turns, so each name shows which photo it holds
        ClipData clip = null;
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // The name follows the pick index and alternates format: i = 0 gives "0.png", i = 1
            // gives "1.jpg", up to i = 8, which gives "8.png".
            String name = i + (i % 2 == 0 ? ".png" : ".jpg");
            // The source file gets a p prefix, for example "p0.png", so the name inside the zip is
            // set by the upload code and not copied from the file.
            Uri uri = Uri.fromFile(photo("p" + name, i % 2 == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG));
            // newRawUri creates the clip with the first photo, and each later photo is added as
            // another item.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
            expected.add(name);
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        fill(feedback, "来电时视频没有声音，请帮忙看看", "13800138000");
        click(feedback.findViewById(R.id.txt_feedback_submission));
        TestServer.idleUntil(feedback::isFinishing, 15000);

        File dir = Collections.max(Arrays.asList(feedbackDirs()));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(dir.listFiles((d, name) -> name.endsWith(".zip"))[0])) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
        }
        // With single-digit indices, sorting the names as strings gives index order, so expected
        // needs no sort: "0.png" through "8.png".
        Collections.sort(entries);
        assertEquals(expected, entries);
    }

    @Test
    public void feedbackWithTooShortATextIsRefused() {
        FeedbackActivity feedback = start(FeedbackActivity.class, openRow(R.id.rlayout_mine_feedback));
        // The number of submission directories must stay the same, which shows that refused input
        // never reached the server.
        int before = feedbackDirs().length;

        // The shorter text is refused first, with the toast_can_not_less_10 message.
        fill(feedback, "没有声音", "13800138000");
        click(feedback.findViewById(R.id.txt_feedback_submission));
        assertEquals(feedback.getString(R.string.toast_can_not_less_10), ShadowToast.getTextOfLatestToast());

        // The longer text passes, but an empty contact is refused with its own toast.
        fill(feedback, "来电时视频没有声音，请帮忙看看", "");
        click(feedback.findViewById(R.id.txt_feedback_submission));
        assertEquals(feedback.getString(R.string.toast_enter_your_contract), ShadowToast.getTextOfLatestToast());

        // Neither refusal closes the screen.
        assertFalse(feedback.isFinishing());
        assertEquals(before, feedbackDirs().length);
    }

    @Test
    public void anUploadDialogShowsOnTheFeedbackScreen() {
        FeedbackActivity feedback = start(FeedbackActivity.class, openRow(R.id.rlayout_mine_feedback));
        // The empty braces create an anonymous subclass, so the dialog is built directly on the
        // feedback screen.
        UploadDialog upload = new UploadDialog(feedback) { };
        upload.show();
        assertTrue(upload.isShowing());
    }

    @Test
    public void aboutShowsTheAppCopiesContactsAndOpensTheAgreement() {
        AboutActivity about = start(AboutActivity.class, openRow(R.id.rlayout_mine_about));
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.txt_about_appname)).getText().toString());
        // The version line is expected to start with "v".
        assertTrue(((TextView) about.findViewById(R.id.txt_about_appversion)).getText().toString().startsWith("v"));

        // Tapping the QQ contact row puts the number on the clipboard, and the first clip item is
        // read back.
        click(about.findViewById(R.id.llayout_about_contact_qq));
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(about.findViewById(R.id.txt_about_user_agreement));
        // The agreement link starts WebViewActivity, which must load the URL that UrlUtil gives
        // for the user agreement.
        WebViewActivity web = start(WebViewActivity.class, shadowOf(about).getNextStartedActivity());
        WebView webView = web.findViewById(R.id.webv_web_view_content);
        assertEquals(UrlUtil.getUserAgreeUrl(), shadowOf(webView).getLastLoadedUrl());
        // The exchange record link is hidden when the web screen shows the agreement.
        assertEquals(View.GONE, web.findViewById(R.id.txt_web_view_exchange_record).getVisibility());
    }

    @Test
    public void fixProblemsRowOpensTheFixer() {
        // Only the started intent is checked, and SmartFixActivity itself is never built.
        Intent intent = openRow(R.id.rlayout_mine_fix_problem);
        assertEquals(SmartFixActivity.class.getName(), intent.getComponent().getClassName());
    }
}
