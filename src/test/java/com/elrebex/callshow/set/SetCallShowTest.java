/*
 * Robolectric tests that drive the set button of the call show screen from click to saved result.
 * setUp resets the CallShowManager singleton and the overlay permission, and each test opens
 * CallShowActivity through openCallShow with one MaterialModel whose URLs point at TestServer. The
 * tests then click through the popup boards and check the preferences, downloaded files, ringtone
 * and manager lookups. Downloads finish off the main thread, so tests wait on the button's label
 * with TestServer.idleUntil. Contact tests register FakeContacts as the contacts provider and pass
 * results between activities by hand with receiveResult, because Robolectric records started
 * activities instead of launching them.
 */
package com.elrebex.callshow.set;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.ContactActivity;
import com.elrebex.callshow.activity.PermissionActivity;
import com.elrebex.callshow.activity.SmartFixActivity;
import com.elrebex.callshow.activity.StartAuthorizeActivity;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.ContactManager.ContactInfo;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.ui.dialog.ModifyShowBoard;
import com.elrebex.callshow.ui.dialog.SetShowBoard;
import com.elrebex.callshow.ui.noviceguide.NoviceGuideWindow;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.testing.ReadOnlyProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: setting a call show for all callers or for chosen contacts, from the set button of
 * CallShowFragment in CallShowActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SetCallShowTest {
    /**
     * Preference keys the tests read directly to check what the app persisted; they must match the
     * keys the app writes, or the asserts would only ever see the default values.
     */
    private static final String PREF_ALL = "PREF_CALLSHOW_ALL_PUBLISH_INFO";
    private static final String PREF_SPECIAL = "PREF_CALLSHOW_SPECIAL_PUBLISH_INFO";
    private static final String PREF_GUIDE = "PREF_NOVICE_GUIDE_SET_CALLSHOW";

    /**
     * Both numbers match rows of FakeContacts, but ZHANG's row stores its number with spaces, so
     * the asserts on ZHANG's number after picking from the list expect the number without spaces.
     */
    private static final ContactInfo ZHANG = new ContactInfo("张三", "13800000001");
    private static final ContactInfo LI = new ContactInfo("李四", "13800000002");

    /**
     * Root URL of TestServer for the current test; material() builds all three media URLs on it.
     */
    private String mBaseUrl;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mBaseUrl = TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // The manager is a static that outlives a test in Robolectric's sandbox.
        CallShowManager.getInstance().setShowMaterial(null);
        CallShowManager.getInstance().setCallShowAuthorizeSource(null);
        CallShowManager.getInstance().setShowState(CallShowManager.eShowState.eNormal);
        // The float window permission that canSetCallShow asks for; the guide only where tested.
        ShadowSettings.setCanDrawOverlays(true);
        // The guide is off by default so that latestPopup() returns the set board rather than the
        // guide window; only the guide test turns it on.
        PreferenceHelper.putBoolean(PREF_GUIDE, false);
    }

    @Test
    public void setForAllDownloadsTheMaterialSetsTheRingtoneAndRecordsIt() throws Exception {
        CallShowActivity activity = openCallShow(material(1001)).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);
        assertEquals(mApp.getString(R.string.callshow_set_show), setButton.getText().toString());

        click(setButton);
        PopupWindow board = latestPopup();
        assertTrue(board instanceof SetShowBoard && board.isShowing());
        // All callers, video and audio are the board's defaults.
        click(board.getContentView().findViewById(R.id.btn_setshow_board_confirm));
        assertFalse(board.isShowing());

        // The default-show label is the test's sign that download and set have both finished;
        // asserting right after the confirm click would race the download, and the wait gives up
        // after 20 seconds.
        TestServer.idleUntil(() -> mApp.getString(R.string.callshow_default).equals(setButton.getText().toString()), 20000);
        // Both the stored preference and the in-memory value are checked, since after a restart
        // only the preference is left to rebuild the manager from.
        assertEquals(1001, PreferenceHelper.getLong(PREF_ALL, -1));
        assertEquals(1001, CallShowManager.getInstance().getAllPublishMaterialID());
        // Each downloaded file must be non-empty, not just present, and the description JSON must
        // carry this material's own description.
        for (String path : new String[]{PathUtil.getMaterialVideoFile(1001), PathUtil.getMaterialAudioFile(1001),
                PathUtil.getMaterialPreviewFile(1001)}) {
            assertTrue(path, new File(path).length() > 0);
        }
        String desc = new String(Files.readAllBytes(new File(PathUtil.getMaterialJsonFile(1001)).toPath()), StandardCharsets.UTF_8);
        assertTrue(desc, desc.contains("desc1001"));

        // The ringtone is the downloaded audio, entered in the media store.
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(ringtone);
        // A byte-for-byte match shows the media store entry behind the ringtone URI holds the
        // downloaded audio and not some other file.
        byte[] audio = Files.readAllBytes(new File(PathUtil.getMaterialAudioFile(1001)).toPath());
        try (InputStream in = mApp.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(audio, readAll(in));
        }
    }

    @Test
    public void withoutMusicTheRingtoneIsTheVideosSoundTrack() throws Exception {
        // With no music URL, the audio file is expected to be cut from the video's own sound
        // track.
        MaterialModel material = material(1003);
        material.setMusicUrl(null);
        // A max input size of 1024 lets the 300-byte sample come out in a single read.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024);
        // One sample: Robolectric's extractor appends each read to the buffer's position.
        byte[] track = new byte[300];
        Arrays.fill(track, (byte) 7);
        // The track is keyed by the path the video is downloaded to, so the extractor finds it
        // when the app opens that file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(PathUtil.getMaterialVideoFile(1003)), format, track);
        CallShowActivity activity = openCallShow(material).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);

        click(setButton);
        click(latestPopup().getContentView().findViewById(R.id.btn_setshow_board_confirm));
        TestServer.idleUntil(() -> mApp.getString(R.string.callshow_default).equals(setButton.getText().toString()), 20000);
        // Exactly 300 bytes: the audio file holds the one sample and nothing more.
        assertEquals(track.length, new File(PathUtil.getMaterialAudioFile(1003)).length());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setForTwoChosenContactsWithVideoOnly() {
        // Registering under the contacts authority routes every ContactsContract query from the
        // app to FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        CallShowActivity activity = openCallShow(material(1002)).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);

        click(setButton);
        View board = latestPopup().getContentView();
        // Choosing special contacts and tapping the video row gives video only here; the end of
        // the test expects no ringtone to have been set.
        click(board.findViewById(R.id.btn_setshow_to_special));
        click(board.findViewById(R.id.llayout_setshow_video));
        assertTrue(board.findViewById(R.id.btn_setshow_to_special).isSelected());
        assertFalse(board.findViewById(R.id.btn_setshow_to_all).isSelected());
        click(board.findViewById(R.id.btn_setshow_board_confirm));

        // The start is only recorded, so the test builds ContactActivity from the recorded intent
        // and later feeds its result back itself.
        ShadowActivity.IntentForResult contactRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactActivity.class.getName(), contactRequest.intent.getComponent().getClassName());
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, contactRequest.intent).setup().get();

        // Reading the contacts waits for the app's own permission screen.
        ShadowActivity.IntentForResult permissionRequest = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), permissionRequest.intent.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, permissionRequest.intent).setup().get();
        // PermissionActivity is expected to finish with RESULT_OK because READ_CONTACTS was
        // granted above; that result is then delivered to ContactActivity by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        shadowOf(contacts).receiveResult(permissionRequest.intent, Activity.RESULT_OK, null);

        RecyclerView list = contacts.findViewById(R.id.recyv_contact_content);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        // Pinyin groups: B (Bob), L (李四), Z (张三), each a header and a contact.
        assertEquals(6, list.getAdapter().getItemCount());
        // Bob's group comes first because B precedes L and Z.
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.txt_contact_item_classify_key)).getText().toString());
        // clickContact searches only the rows currently attached, so all six rows must fit in the
        // list's laid-out area.
        clickContact(list, "张三");
        clickContact(list, "李四");
        click(contacts.findViewById(R.id.txt_contact_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());

        // CallShowActivity receives the intent ContactActivity finished with, as if it had
        // returned on its own.
        shadowOf(activity).receiveResult(contactRequest.intent, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
        TestServer.idleUntil(() -> mApp.getString(R.string.callshow_ta).equals(setButton.getText().toString()), 20000);
        CallShowManager manager = CallShowManager.getInstance();
        // Both picked numbers map to 1002, while Bob's number, not picked, gives -1 for no special
        // show.
        assertEquals(1002, manager.getSpecialMaterialID(ZHANG.contactPhoneNumber));
        assertEquals(1002, manager.getSpecialMaterialID(LI.contactPhoneNumber));
        assertEquals(-1, manager.getSpecialMaterialID("13900000003"));
        String saved = PreferenceHelper.getString(PREF_SPECIAL, "");
        assertTrue(saved, saved.contains("1002") && saved.contains(ZHANG.contactPhoneNumber) && saved.contains(LI.contactPhoneNumber));
        // Setting for chosen contacts leaves the all-callers preference untouched.
        assertEquals(-1, PreferenceHelper.getLong(PREF_ALL, -1));
        // Video only: the video is there and the ringtone stays as it was.
        assertTrue(new File(PathUtil.getMaterialVideoFile(1002)).exists());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(mApp, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void readingTheContactsClosesEachContactsPhoneCursor() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // phoneCursors is static and outlives a single test, so it is emptied before this run.
        FakeContacts.phoneCursors.clear();
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ShadowActivity.IntentForResult permissionRequest = shadowOf(contacts).getNextStartedActivityForResult();
        // The grant comes after the request is recorded but before the result arrives, so the
        // contacts are read only once that result is delivered.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        shadowOf(contacts).receiveResult(permissionRequest.intent, Activity.RESULT_OK, null);

        RecyclerView list = contacts.findViewById(R.id.recyv_contact_content);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        assertEquals(3, FakeContacts.phoneCursors.size());
        for (Cursor cursor : FakeContacts.phoneCursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void anotherMaterialShownWhileSettingLeavesTheSetOneRecorded() {
        CallShowActivity activity = openCallShow(material(1008)).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);
        click(setButton);
        click(latestPopup().getContentView().findViewById(R.id.btn_setshow_board_confirm));
        // while the download runs, the viewer records the next material as the one on show
        CallShowManager.getInstance().setShowMaterial(material(1009));

        TestServer.idleUntil(() -> mApp.getString(R.string.callshow_default).equals(setButton.getText().toString()), 20000);
        // The recorded id is 1008, the one confirmed at the click, not 1009, which was on show
        // when the download finished.
        assertEquals(1008, CallShowManager.getInstance().getAllPublishMaterialID());
        assertEquals(1008, PreferenceHelper.getLong(PREF_ALL, -1));
    }

    @Test
    public void modifyTheChosenContactsThenStopUsingIt() {
        // Seeding a special set for 1003 makes the button start with the TA label, and the click
        // then opens ModifyShowBoard instead of SetShowBoard.
        CallShowManager.getInstance().setSpecialPublishInfo(1003, new ArrayList<>(Arrays.asList(ZHANG, LI)));
        CallShowActivity activity = openCallShow(material(1003)).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);
        assertEquals(mApp.getString(R.string.callshow_ta), setButton.getText().toString());

        click(setButton);
        PopupWindow board = latestPopup();
        assertTrue(board instanceof ModifyShowBoard);
        View modify = board.getContentView().findViewById(R.id.txt_modifyshow_board_modify);
        assertEquals(View.VISIBLE, modify.getVisibility());
        click(modify);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1003, request.intent.getLongExtra("EXTRA_MATERIAL_ID", 0));
        // ContactActivity hands back 李四 alone.
        Intent result = new Intent().putExtra("EXTRA_CALLSHOW_SET_CONTACT_LIST", new ArrayList<>(Arrays.asList(LI)));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        // The returned list replaces the old one, so ZHANG drops to -1 both in memory and in the
        // saved JSON.
        assertEquals(-1, CallShowManager.getInstance().getSpecialMaterialID(ZHANG.contactPhoneNumber));
        assertEquals(1003, CallShowManager.getInstance().getSpecialMaterialID(LI.contactPhoneNumber));
        assertFalse(PreferenceHelper.getString(PREF_SPECIAL, "").contains(ZHANG.contactPhoneNumber));

        click(setButton);
        click(latestPopup().getContentView().findViewById(R.id.txt_modifyshow_board_notuse));
        // Not using the material removes its entry entirely; with no sets left, the saved JSON is
        // the empty object.
        assertNull(CallShowManager.getInstance().getSpecialPublishInfo(1003));
        assertEquals("{}", PreferenceHelper.getString(PREF_SPECIAL, ""));
        assertEquals(mApp.getString(R.string.callshow_set_show), setButton.getText().toString());
    }

    @Test
    public void stopUsingTheDefaultShow() {
        // Seeding the all-callers id makes this material the default, so the button shows the
        // default label and opens the modify board.
        CallShowManager.getInstance().setAllPublishMaterialID(1004);
        CallShowActivity activity = openCallShow(material(1004)).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);
        assertEquals(mApp.getString(R.string.callshow_default), setButton.getText().toString());

        click(setButton);
        View board = latestPopup().getContentView();
        // Nothing to modify for all callers: only "not use" and "cancel".
        assertEquals(View.GONE, board.findViewById(R.id.txt_modifyshow_board_modify).getVisibility());
        click(board.findViewById(R.id.txt_modifyshow_board_notuse));
        assertEquals(-1, CallShowManager.getInstance().getAllPublishMaterialID());
        // Not using the default removes the preference key itself rather than writing -1 to it.
        assertFalse(PreferenceHelper.contains(PREF_ALL));
        assertEquals(mApp.getString(R.string.callshow_set_show), setButton.getText().toString());
    }

    @Test
    public void aRestartRestoresTheSettings() throws Exception {
        CallShowManager.getInstance().setAllPublishMaterialID(1005);
        CallShowManager.getInstance().setSpecialPublishInfo(1006, new ArrayList<>(Arrays.asList(ZHANG)));

        // A new process: no manager yet, and the application starts again.
        setStatic(CallShowManager.class, "mInstance", null);
        // Running the application's onCreate again is what reloads the settings; the fresh manager
        // has only the saved preferences to go on.
        mApp.onCreate();

        assertEquals(1005, CallShowManager.getInstance().getAllPublishMaterialID());
        assertEquals(1006, CallShowManager.getInstance().getSpecialMaterialID(ZHANG.contactPhoneNumber));
        CallShowActivity activity = openCallShow(material(1005)).get();
        assertEquals(mApp.getString(R.string.callshow_default), ((Button) activity.findViewById(R.id.btn_callshow_set_show)).getText().toString());
    }

    @Test
    public void withoutThePermissionsTheButtonOpensTheFixerAndComingBackReopensTheBoard() {
        // Without overlay permission the set button must send the user to the fixer instead of
        // showing the board.
        ShadowSettings.setCanDrawOverlays(false);
        MaterialModel material = material(1001);
        ActivityController<CallShowActivity> controller = openCallShow(material);
        CallShowActivity activity = controller.get();

        click(activity.findViewById(R.id.btn_callshow_set_show));
        assertEquals(SmartFixActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // StartAuthorizeActivity follows SmartFixActivity only after main-looper time passes, so
        // the looper is idled 500 ms to reach the second start.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(StartAuthorizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(latestPopup());
        // The authorize source marks CallShowActivity as the screen to come back to, and the
        // restart below relies on it.
        assertSame(CallShowActivity.class, CallShowManager.getInstance().getCallShowAuthorizeSource());

        // Granted in the fixer, back on the show: the board opens by itself.
        ShadowSettings.setCanDrawOverlays(true);
        // A full stop and restart stands for returning from the fixer; on resume the board is
        // expected to open and the source to be cleared, so it does not open again.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(latestPopup() instanceof SetShowBoard && latestPopup().isShowing());
        assertNull(CallShowManager.getInstance().getCallShowAuthorizeSource());
    }

    @Test
    public void theGuideShowsOnceAndATapOnTheButtonInItOpensTheBoard() {
        // Turning the guide on makes it the first popup once the activity has opened.
        PreferenceHelper.putBoolean(PREF_GUIDE, true);
        ActivityController<CallShowActivity> controller = openCallShow(material(1001));
        PopupWindow guide = latestPopup();
        assertTrue(guide instanceof NoviceGuideWindow && guide.isShowing());

        View setButton = controller.get().findViewById(R.id.btn_callshow_set_show);
        int[] location = new int[2];
        setButton.getLocationInWindow(location);
        // The tap goes to the guide's content view at the centre of the set button in window
        // coordinates, so the guide must pass a tap over the button through to it.
        float x = location[0] + setButton.getWidth() / 2f;
        float y = location[1] + setButton.getHeight() / 2f;
        guide.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(guide.isShowing());
        PopupWindow board = latestPopup();
        assertTrue(board instanceof SetShowBoard && board.isShowing());

        // After the board is dismissed, a pause and resume must not bring the guide back: the
        // latest popup stays the same board, so the guide shows only once.
        board.dismiss();
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertSame(board, latestPopup());
    }

    @Test
    public void aFailedDownloadSetsNothing() {
        MaterialModel material = material(1007);
        // Only the video URL points at a path with no file on TestServer; the test waits for the
        // failure toast and then checks that neither the preference nor the label changed.
        material.setMaterialUrl(mBaseUrl + "/media/missing.mp4");
        CallShowActivity activity = openCallShow(material).get();
        Button setButton = activity.findViewById(R.id.btn_callshow_set_show);

        click(setButton);
        click(latestPopup().getContentView().findViewById(R.id.btn_setshow_board_confirm));
        TestServer.idleUntil(() -> mApp.getString(R.string.set_callshow_failed).equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 20000);
        assertEquals(-1, PreferenceHelper.getLong(PREF_ALL, -1));
        assertEquals(mApp.getString(R.string.callshow_set_show), setButton.getText().toString());
    }

    @Test
    public void aContactBelongsToOneMaterialAtATime() {
        CallShowManager manager = CallShowManager.getInstance();
        manager.setSpecialPublishInfo(5, new ArrayList<>(Arrays.asList(ZHANG, LI)));
        // A new ContactInfo with equal fields is enough for set 7 to take LI away from set 5.
        manager.setSpecialPublishInfo(7, new ArrayList<>(Arrays.asList(new ContactInfo("李四", "13800000002"))));
        assertEquals(5, manager.getSpecialMaterialID(ZHANG.contactPhoneNumber));
        assertEquals(7, manager.getSpecialMaterialID(LI.contactPhoneNumber));

        // 张三 moves to 7 as well, which replaces 7's list; 5 is left empty and dropped.
        manager.setSpecialPublishInfo(7, new ArrayList<>(Arrays.asList(ZHANG)));
        assertNull(manager.getSpecialPublishInfo(5));
        assertEquals(7, manager.getSpecialMaterialID(ZHANG.contactPhoneNumber));
        // LI was only in 7's old list, so replacing that list leaves LI with no show.
        assertEquals(-1, manager.getSpecialMaterialID(LI.contactPhoneNumber));
        // The saved JSON keeps only set 7, keyed by the id as a string, with each contact's name
        // and number.
        assertEquals("{\"7\":[{\"contactName\":\"张三\",\"contactPhoneNumber\":\"13800000001\"}]}", PreferenceHelper.getString(PREF_SPECIAL, ""));
    }

    /**
     * Every material uses the same three files on TestServer; only the id and description differ,
     * and the PathUtil paths the tests check are built from the id.
     */
    private MaterialModel material(long id) {
        MaterialModel model = new MaterialModel();
        model.setMaterialID(id);
        model.setMaterialUrl(mBaseUrl + "/media/video1.mp4");
        model.setPreviewImageUrl(mBaseUrl + "/media/preview1.gif");
        model.setMusicUrl(mBaseUrl + "/media/music1.aac");
        model.setDescription("desc" + id);
        return model;
    }

    /**
     * CallShowActivity as MaterialListView starts it, with the one material.
     */
    private ActivityController<CallShowActivity> openCallShow(MaterialModel material) {
        Intent intent = new Intent(mApp, CallShowActivity.class);
        intent.putExtra("EXTRA_PAGE_NUMBER", 1);
        intent.putExtra("EXTRA_MATERIAL_USAGE_TYPE", -1);
        intent.putExtra("EXTRA_MATERIAL_LIST", new ArrayList<>(Arrays.asList(material)));
        intent.putExtra("EXTRA_MATERIAL_POSITION", 0);
        // setup runs create through resume, and the extra idle lets posted work such as showing
        // the guide run before the test looks at popups.
        ActivityController<CallShowActivity> controller = Robolectric.buildActivity(CallShowActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private PopupWindow latestPopup() {
        // Returns null when no popup has been shown yet, and it keeps returning the last one shown
        // even after dismissal, which is why tests also check isShowing.
        return shadowOf(mApp).getLatestPopupWindow();
    }

    private static void click(View view) {
        // The test fails if the view has no click listener, because performClick then returns
        // false; idling afterwards runs whatever the click posted.
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Matches the displayed name among attached rows and taps that row's content layout; throws an
     * AssertionError if no attached row has the name.
     */
    private static void clickContact(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); ++i) {
            View item = list.getChildAt(i);
            TextView nameView = item.findViewById(R.id.txt_contact_item_name);
            if (name.equals(nameView.getText().toString())) {
                click(item.findViewById(R.id.llayout_contact_item_content));
                return;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 at the end of the stream, and only the bytes it reports are copied from
        // the 4 KB buffer.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // Passing null as the target in set works only because the field is static.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The contacts provider: three contacts, one number each, found by lookup key as
     * ContactManager asks for them.
     */
    public static class FakeContacts extends ReadOnlyProvider {
        /**
         * Each cursor answered for a phone lookup is kept so a test can check it was closed; the
         * list is static and shared across tests.
         */
        static final java.util.List<Cursor> phoneCursors = new ArrayList<>();
        /**
         * Each row holds a name, a lookup key and a number, and ZHANG's number is stored with
         * spaces.
         */
        private static final String[][] ROWS = {
                {"张三", "z1", "138 0000 0001"},
                {"Bob", "b1", "13900000003"},
                {"李四", "l1", "13800000002"},
        };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Phone lookups are told apart by the URI path, and every other query gets all three
            // contacts.
            boolean phones = uri.getPath().startsWith("/data/phones");
            for (String[] row : ROWS) {
                // For a phone lookup, selectionArgs[0] must hold a lookup key, and only the
                // contact with that key is returned.
                if (phones && !row[1].equals(selectionArgs[0])) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; ++i) {
                    String column = projection[i];
                    // Columns are filled by name: display name, has-number always 1, and lookup
                    // key, while any other column, such as the number, gets the row's number.
                    values[i] = ContactsContract.Contacts.DISPLAY_NAME.equals(column) ? row[0]
                            : ContactsContract.Contacts.HAS_PHONE_NUMBER.equals(column) ? (Object) 1
                            : ContactsContract.Contacts.LOOKUP_KEY.equals(column) ? row[1]
                            : row[2];
                }
                cursor.addRow(values);
            }
            if (phones) {
                phoneCursors.add(cursor);
            }
            return cursor;
        }
    }
}
