/*
 * Tests the app's incoming-call handling under Robolectric from two ends: phone-state broadcasts
 * that add or remove the ringing overlay in the window manager, and Telecom calls handed to
 * PhoneCallService that open PhoneCallActivity. setUp clears the call singletons and the
 * receiver's last state, installs a fake contacts provider, and gives every media source a length
 * so players can prepare. The helpers write a dummy video per material ID, send a phone-state
 * broadcast and drain the main looper, find the overlay among the window manager's views, and
 * build a ringing Call whose adapter calls are logged by method name. Nested shadows count Telecom
 * answers and ends, return no wallpaper manager, and make the recorder refuse the calls that a
 * device's recorder refuses.
 */
package com.elrebex.callshow.call;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.ContactManager;
import com.elrebex.callshow.manager.FlowWindowManager;
import com.elrebex.callshow.phonecall.PhoneCallActivity;
import com.elrebex.callshow.phonecall.PhoneCallManager;
import com.elrebex.callshow.phonecall.PhoneCallService;
import com.elrebex.callshow.phonecall.PhoneRingingView;
import com.elrebex.callshow.phonecall.PhoneStateListenerService;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.util.PathUtil;
import com.elrebex.callshow.testing.ReadOnlyProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Incoming calls: the overlay with the chosen video while the app is not the default dialer, and
 * the app's own call screen when Telecom hands it the call.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {
    /**
     * The tests expect this number to match 张三, whom FakeContacts stores as "138 0013 8000", with
     * spaces.
     */
    private static final String CONTACT_NUMBER = "13800138000";
    /**
     * Belongs to no contact and has no material of its own, so only the material set for all
     * callers can play for it.
     */
    private static final String OTHER_NUMBER = "18612345678";

    private Application mApp;

    @Before
    public void setUp() {
        TestServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // The call singletons hold the views and calls of an earlier test in this class loader.
        ReflectionHelpers.setStaticField(FlowWindowManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(PhoneCallManager.class, "mInstance", null);
        // PhoneStateReceiver keeps the last call state in a static field; resetting it to IDLE
        // means a test's first broadcast is not compared against a state left by an earlier test.
        ReflectionHelpers.setStaticField(com.elrebex.callshow.phonecall.PhoneStateReceiver.class, "mCurrentCallState", TelephonyManager.EXTRA_STATE_IDLE);
        // Every data source reports a 5000 ms length, so players built on the dummy video files
        // can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Sends the app's ContactsContract queries for the caller's name to FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // The flag is static; resetting it keeps a failing stop set by one test from reaching the
        // next.
        DeviceMediaRecorder.nothingRecorded = false;
    }

    @Test
    public void ringingShowsTheContactsOwnVideoElseTheOneForAllAndIdleRemovesIt() throws IOException {
        // Two material files: 1001 is then bound to the contact's number, and 1002 is set for all
        // callers.
        String ownVideo = writeVideo(1001);
        String allVideo = writeVideo(1002);
        CallShowManager.getInstance().setSpecialPublishInfo(1001, new ArrayList<>(Collections.singletonList(
                new ContactManager.ContactInfo("张三", CONTACT_NUMBER))));
        CallShowManager.getInstance().setAllPublishMaterialID(1002);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CONTACT_NUMBER);
        PhoneRingingView overlay = overlay();
        assertNotNull(overlay);
        // The player is read from the texture view's private field to check which file the overlay
        // plays.
        MediaPlayer player = ReflectionHelpers.getField(overlay.findViewById(R.id.ctrl_phone_ringring_media_textureview), "mMediaPlayer");
        // The contact has a material of its own, so it is chosen over the one for all callers.
        assertEquals(DataSource.toDataSource(mApp, Uri.parse(ownVideo)), shadowOf(player).getDataSource());
        // muted and looping once prepared
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        TextView name = overlay.findViewById(R.id.txt_call_name);
        TextView info = overlay.findViewById(R.id.txt_call_info);
        // The name and the location text are filled in after the overlay shows, so the test lets
        // the looper run for up to 10 s until both appear.
        TestServer.idleUntil(() -> "张三".contentEquals(name.getText()) && info.getText().toString().contains("北京"), 10000);

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(overlay());

        // A number with no material of its own falls back to 1002, the one for all callers.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, OTHER_NUMBER);
        player = ReflectionHelpers.getField(overlay().findViewById(R.id.ctrl_phone_ringring_media_textureview), "mMediaPlayer");
        assertEquals(DataSource.toDataSource(mApp, Uri.parse(allVideo)), shadowOf(player).getDataSource());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(overlay());
    }

    @Test
    public void ringingWithNoVideoForTheNumberNorForAllShowsNothing() throws IOException {
        // Only the contact's material exists and none is set for all callers, so OTHER_NUMBER has
        // nothing to play.
        writeVideo(1001);
        CallShowManager.getInstance().setSpecialPublishInfo(1001, new ArrayList<>(Collections.singletonList(
                new ContactManager.ContactInfo("张三", CONTACT_NUMBER))));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, OTHER_NUMBER);
        assertNull(overlay());
    }

    @Test
    public void mainScreenStartsTheListenerServiceWhoseRingingShowsTheOverlay() throws IOException {
        writeVideo(1002);
        CallShowManager.getInstance().setAllPublishMaterialID(1002);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(mApp).getNextStartedService();
        // MainActivity may start several services; the queue is read until the listener service's
        // intent turns up.
        while (started != null && !PhoneStateListenerService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(mApp).getNextStartedService();
        }
        assertNotNull(started);
        // Only onCreate runs, and that is enough for the shadow TelephonyManager's call-state
        // changes below to reach the service.
        Robolectric.buildService(PhoneStateListenerService.class, started).create();

        TelephonyManager telephony = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        // This path goes through TelephonyManager's call-state callback rather than the broadcast
        // helper, so the looper is drained by hand.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, OTHER_NUMBER);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(overlay());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(overlay());
    }

    @Test
    @Config(shadows = RecordingTelecomManager.class)
    public void overlayAnswerAndRejectReachTelecom() throws IOException {
        writeVideo(1002);
        CallShowManager.getInstance().setAllPublishMaterialID(1002);
        // Both counters are static and survive from one test to the next, so they are zeroed
        // before counting.
        RecordingTelecomManager.accepted = 0;
        RecordingTelecomManager.ended = 0;

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, OTHER_NUMBER);
        // Answering goes through TelecomManager.acceptRingingCall and takes the overlay down at
        // once, before any OFFHOOK broadcast.
        click(overlay().findViewById(R.id.llayout_call_answer));
        assertEquals(1, RecordingTelecomManager.accepted);
        assertNull(overlay());
        // OFFHOOK and then IDLE end the first call, so the next RINGING starts a new overlay.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, OTHER_NUMBER);
        click(overlay().findViewById(R.id.txt_call_reject));
        assertEquals(1, RecordingTelecomManager.ended);
        assertNull(overlay());
    }

    @Test
    @Config(shadows = NoWallpaperManager.class)
    public void callAddedToServiceOpensTheCallScreenRingingAndItsButtonsReachTelecom() throws IOException {
        writeVideo(1002);
        CallShowManager.getInstance().setAllPublishMaterialID(1002);
        List<String> telecom = new ArrayList<>();
        // The handle carries the contact's number; each IInCallAdapter method the app invokes is
        // added to the telecom list.
        Call call = newCall("call-1", Uri.parse("tel:" + CONTACT_NUMBER), telecom);

        // the phone rings while locked (Robolectric's keyguard takes no null callback when unlocked)
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The service is created but not bound; onCallAdded is called directly, as Telecom would
        // call it.
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        service.onCallAdded(call);

        // onCallAdded starts PhoneCallActivity, and the test builds the activity from the intent
        // it captured.
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PhoneCallActivity> controller = Robolectric.buildActivity(PhoneCallActivity.class, started).setup();
        PhoneCallActivity activity = controller.get();
        // A ringing call shows the ringing controls and hides the connected layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ctrl_phonecall_ringing).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clayout_phonecall_connecting).getVisibility());

        click(activity.findViewById(R.id.llayout_call_answer));
        // The answer reaches Telecom as exactly one adapter call, answerCall.
        assertEquals(Collections.singletonList("answerCall"), telecom);

        // Once the state callbacks run on the looper, an active call swaps the ringing controls
        // for the connected layout.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.ctrl_phonecall_ringing).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clayout_phonecall_connecting).getVisibility());

        click(activity.findViewById(R.id.imgv_phonecall_hang_up));
        // Only the last entry is checked, because answerCall is still earlier in the list.
        assertEquals("disconnectCall", telecom.get(telecom.size() - 1));
        controller.pause().stop().destroy();
    }

    @Test
    public void theKeyguardComesBackWhenTheRingingEndsOrIsAnswered() throws IOException {
        writeVideo(1002);
        CallShowManager.getInstance().setAllPublishMaterialID(1002);

        // Ringing turns the keyguard off; it comes back when the call goes IDLE and also when it
        // goes OFFHOOK (answered).
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, OTHER_NUMBER);
        assertFalse(keyguardEnabled());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(keyguardEnabled());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, OTHER_NUMBER);
        assertFalse(keyguardEnabled());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(keyguardEnabled());
        // Ends the call, so the receiver is left IDLE.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void lookingUpTheCallersNameClosesEveryPhoneCursor() throws IOException {
        writeVideo(1002);
        CallShowManager.getInstance().setAllPublishMaterialID(1002);
        // The list is static, so it is cleared and only this test's phone-number queries are
        // counted.
        FakeContacts.phoneCursors.clear();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, CONTACT_NUMBER);
        TextView name = overlay().findViewById(R.id.txt_call_name);
        TestServer.idleUntil(() -> "张三".contentEquals(name.getText()), 10000);
        // One contact yields one phone-number query, and the app must have closed that cursor.
        assertEquals(1, FakeContacts.phoneCursors.size());
        assertTrue(FakeContacts.phoneCursors.get(0).isClosed());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    @Config(shadows = NoWallpaperManager.class)
    public void aCallWithoutANumberStillOpensTheCallScreenAndItsEndLocksAgain() {
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // a conference call has no handle
        Call call = newCall("conference-1", null, new ArrayList<>());
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // The call's details have a null handle, so the screen has no number to show or look up.
        service.onCallAdded(call);

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PhoneCallActivity> controller = Robolectric.buildActivity(PhoneCallActivity.class, started).setup();
        // The call screen turns the keyguard off while it is open.
        assertFalse(keyguardEnabled());

        // Removing the only call finishes the screen and turns the keyguard back on.
        service.onCallRemoved(call);
        assertTrue(controller.get().isFinishing());
        assertTrue(keyguardEnabled());
    }

    @Test
    @Config(shadows = NoWallpaperManager.class)
    public void aTapOnTheOtherCallsBarSwitchesToIt() {
        shadowOf((KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        List<String> telecom = new ArrayList<>();
        Call first = newCall("call-1", Uri.parse("tel:" + CONTACT_NUMBER), telecom);
        Call second = newCall("call-2", Uri.parse("tel:" + OTHER_NUMBER), telecom);
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        service.onCallAdded(first);
        // Each add starts the call screen; the second call's start is the one read next.
        service.onCallAdded(second);
        // the latest start comes first: the screen of the second call
        Intent started = shadowOf(mApp).getNextStartedActivity();
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class, started).setup().get();
        View bar = activity.findViewById(R.id.ctrl_phonecall_switch);
        // With two calls the switch bar shows.
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The assertion below needs exactly these two entries, so switching sends no other adapter
        // command.
        click(bar.findViewById(R.id.flayout_phonecall_switch_container));
        // the first call is taken off hold, the second put on hold
        assertEquals(java.util.Arrays.asList("unholdCall", "holdCall"), telecom);
    }

    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void recordAskedForTwiceKeepsTheRunningRecording() {
        PhoneCallManager manager = PhoneCallManager.getInstance();
        // A second start while recording must keep the same recorder; DeviceMediaRecorder throws
        // on setOutputFile during recording, so preparing the running recorder again would fail.
        manager.startCallRecord(CONTACT_NUMBER);
        MediaRecorder recorder = ReflectionHelpers.getField(manager, "mRecorder");
        manager.startCallRecord(CONTACT_NUMBER);
        assertSame(recorder, ReflectionHelpers.getField(manager, "mRecorder"));
        // The recorder is still recording after the second request.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
        manager.stopCallRecord();
    }

    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void aFailedStopRightAfterTheStartStillReleasesTheRecorder() {
        PhoneCallManager manager = PhoneCallManager.getInstance();
        manager.startCallRecord(CONTACT_NUMBER);
        MediaRecorder recorder = ReflectionHelpers.getField(manager, "mRecorder");
        // Makes the next stop throw, as a device does when stopped right after the start.
        DeviceMediaRecorder.nothingRecorded = true;
        manager.stopCallRecord();
        // Even when stop throws, the recorder is released and the manager's field is cleared.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
        assertNull(ReflectionHelpers.getField(manager, "mRecorder"));
    }

    /** Telecom's answer and end, counted. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * Static counts; the test that installs this shadow zeroes them first.
         */
        static int accepted;
        static int ended;

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports that the call was ended.
            return true;
        }
    }

    /**
     * No wallpaper: Robolectric 4.18.1's own WallpaperManager shadow names a class that the sdk 35
     * runtime lacks, so WallpaperManager cannot even be loaded with it.
     */
    @Implements(WallpaperManager.class)
    public static class NoWallpaperManager {
        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // With this shadow, WallpaperManager.getInstance returns null for every context.
            return null;
        }
    }

    /**
     * A device's recorder: no new output file while it records, and a stop with nothing recorded
     * yet (right after the start) fails.
     */
    @Implements(MediaRecorder.class)
    public static class DeviceMediaRecorder extends ShadowMediaRecorder {
        /**
         * When true, stop throws; setUp sets it back to false.
         */
        static boolean nothingRecorded;

        @Implementation
        @Override
        protected void setOutputFile(String path) {
            // Refuses a new output path while the recorder is recording.
            if (getState() == STATE_RECORDING) {
                throw new IllegalStateException();
            }
            super.setOutputFile(path);
        }

        @Implementation
        @Override
        protected void stop() {
            if (nothingRecorded) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    /** Contacts with one person, 张三, whose number is stored with spaces. */
    public static class FakeContacts extends ReadOnlyProvider {
        /**
         * Every phone-number cursor this provider hands out, kept so that a test can check each
         * one was closed.
         */
        static final List<Cursor> phoneCursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns follow the caller's projection, and MatrixCursor.addRow rejects a row
            // whose length differs, so a contacts query must project three columns and a phone
            // query one.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor.addRow(new Object[]{"张三", 1, "lookup-1"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "lookup-1".equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{"138 0013 8000"});
                phoneCursors.add(cursor);
            }
            return cursor;
        }
    }

    /** A call that Telecom hands the service, ringing; its adapter calls are noted in telecom. */
    private Call newCall(String id, Uri handle, List<String> telecom) {
        // A dynamic proxy implements the adapter interface: each call adds the method's name to
        // telecom and returns null, so the commands go to the list and not to a Telecom service.
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName());
                    return null;
                });
        // Call's hidden constructor is invoked reflectively, with no Phone, the given id, the
        // logging adapter and the app's package.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(android.telecom.Phone.class, null),
                ClassParameter.from(String.class, id),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(adapter)),
                ClassParameter.from(String.class, mApp.getPackageName()),
                ClassParameter.from(int.class, 28));
        // The details carry the id, the RINGING state and the handle, with empty child and
        // conferenceable id lists.
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder()
                .setId(id).setState(Call.STATE_RINGING).setHandle(handle)
                .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
                .createParcelableCall()));
        // The shadow's own state is set too, so getState reports ringing as the details do.
        shadowOf(call).setState(Call.STATE_RINGING);
        return call;
    }

    /** Whether the keyguard is on, as a fresh lock sees it. */
    private boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE);
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("test"))).isEnabled();
    }

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // IDLE and OFFHOOK pass a null number, which goes in as a null extra.
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        mApp.sendBroadcast(intent);
        // Draining the looper lets the receiver and any work it posts finish before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ringing overlay in the window manager, or null. */
    private PhoneRingingView overlay() {
        WindowManager windowManager = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first PhoneRingingView among all views the shadow window manager holds.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof PhoneRingingView) {
                return (PhoneRingingView) view;
            }
        }
        return null;
    }

    private static void click(View view) {
        view.performClick();
        // Runs the work the click posted, so its effects can be asserted straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String writeVideo(long materialId) throws IOException {
        // Writes 64 bytes at the path PathUtil gives for the material and returns the absolute
        // path, which the tests compare with the player's data source; setUp's media-info provider
        // answers for these files without decoding them.
        File file = new File(PathUtil.getMaterialVideoFile(materialId));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        return file.getAbsolutePath();
    }
}
