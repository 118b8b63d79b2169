/*
 * Tests the app's permission fixing under Robolectric: ProtectConf and its rom and task configs
 * read from assets, feature matching against the device build, the SmartFixActivity list, and the
 * auto-fix run by FixTaskService over fake accessibility trees. Settings pages are made to resolve
 * by registering ResolveInfos with the shadow package manager, and extra config files are supplied
 * as asset zips. setUp() clears the ProtectConf, FixTaskManager and FlowWindowManager singletons
 * and all sticky EventBus events, so each test's init() and getInstance() calls start fresh. The
 * auto-fix tests hand FixTaskService a node tree and a window event, then wait until the progress
 * window closes and read each task's state from FixTaskManager.
 */
package com.elrebex.callshow.fixer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;


import com.elrebex.callshow.R;
import com.elrebex.callshow.accessibility.protect.ProtectConf;
import com.elrebex.callshow.accessibility.protect.rom.Feature;
import com.elrebex.callshow.accessibility.protect.rom.Rom;
import com.elrebex.callshow.accessibility.protect.rom.RomConf;
import com.elrebex.callshow.accessibility.protect.task.Task;
import com.elrebex.callshow.accessibility.protect.task.TaskConf;
import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.GuideAuthorizeActivity;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.activity.SetCallPageActivity;
import com.elrebex.callshow.activity.SmartFixActivity;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.manager.FixTaskManager;
import com.elrebex.callshow.manager.FixTaskService;
import com.elrebex.callshow.manager.FlowWindowManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FixerTest {
    /**
     * The three actions are spelled out as the settings intents' literal action strings, used both
     * to register resolvable pages and to check which page a task opened.
     */
    private static final String OVERLAY = "android.settings.action.MANAGE_OVERLAY_PERMISSION";
    private static final String WRITE_SETTINGS = "android.settings.action.MANAGE_WRITE_SETTINGS";
    private static final String NOTIFY = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    private Application app;
    /**
     * Created only by tests that run the accessibility service; tearDown() destroys it if set.
     */
    private ServiceController<FixTaskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive a test in Robolectric's sandbox.
        ProtectConf.getInstance().release();
        // Setting the static mInstance to null makes the next getInstance() build a new object;
        // the field name must exist in each class, or setUp fails with NoSuchFieldException.
        clearSingleton(FixTaskManager.class);
        clearSingleton(FlowWindowManager.class);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * Reflection with a null target writes the static field.
     */
    private static void clearSingleton(Class<?> cls) throws Exception {
        Field field = cls.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A settings screen that answers the intent, as the rom has one. */
    private Intent addSettingsPage(String action, boolean packageData) {
        Intent intent = new Intent(action);
        if (packageData) {
            // The overlay and write-settings intents carry "package:<this app>" data; the listener
            // page intent carries none.
            intent.setData(Uri.parse("package:" + app.getPackageName()));
        }
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "com.android.settings.SubSettings";
        // Afterwards this intent resolves to the settings app's SubSettings, which is what makes a
        // task for that page count as available; the returned intent lets a test remove it again.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        return intent;
    }

    /** A config file in the app's assets, as conf/ ships them. */
    private void addAsset(String path, String text) throws Exception {
        // Each call builds a separate temporary apk holding one file under assets/ and adds it to
        // the app's asset paths, so the file can be opened by path like a shipped config.
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + path));
            out.write(text.getBytes("UTF-8"));
        }
        app.getAssets().addAssetPath(apk.getAbsolutePath());
    }

    private static Feature feature(String key, String value, String condition) {
        Feature feature = new Feature();
        feature.key = key;
        feature.value = value;
        feature.condition = condition;
        return feature;
    }

    private static List<String> ids(List<Task> tasks) {
        List<String> ids = new ArrayList<>();
        for (Task task : tasks) {
            // Ids come in the list's order, so the assertions also check task order.
            ids.add(task.getId());
        }
        return ids;
    }

    private static AccessibilityNodeInfo node(String className, AccessibilityNodeInfo... children) {
        // Children are attached through the shadow, building a tree the service can walk from the
        // root.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        ShadowAccessibilityNodeInfo shadow = shadowOf(node);
        for (AccessibilityNodeInfo child : children) {
            shadow.addChild(child);
        }
        return node;
    }

    private static AccessibilityNodeInfo text(String text) {
        AccessibilityNodeInfo node = node("android.widget.TextView");
        node.setText(text);
        return node;
    }

    /** A switch preference row as the settings app shows it: title and switch under a clickable row. */
    private static AccessibilityNodeInfo switchRow(String title, AccessibilityNodeInfo aSwitch) {
        // The clickable outer row, not the switch, is what the service is expected to click (see
        // the ACTION_CLICK check below).
        AccessibilityNodeInfo row = node("android.widget.LinearLayout",
                node("android.widget.RelativeLayout", text(title)),
                node("android.widget.LinearLayout", aSwitch));
        row.setClickable(true);
        return row;
    }

    private static AccessibilityNodeInfo offSwitch() {
        AccessibilityNodeInfo aSwitch = node("android.widget.Switch");
        aSwitch.setCheckable(true);
        aSwitch.setChecked(false);
        return aSwitch;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Passes 15000 as the limit to TestServer.idleUntil for the condition to hold.
        com.elrebex.callshow.testing.TestServer.idleUntil(done, 15000);
    }

    private static FixTaskManager.TaskContent content(String id) {
        // Linear search by task id; returns null when no task has that id, and the callers
        // dereference the result, so a missing task fails the test with an exception.
        for (FixTaskManager.TaskContent content : FixTaskManager.getInstance().getAllTasks()) {
            if (content.task.getId().equals(id)) {
                return content;
            }
        }
        return null;
    }

    /**
     * Enables and starts the service, opens SmartFixActivity, taps "一键修复" and lets the first
     * task's settings page open; then the service gets that page's window event.
     */
    private SmartFixActivity runAutoFixOn(AccessibilityNodeInfo page, String expectedAction) {
        // Listing the service in the secure setting makes the app treat accessibility as switched
        // on, so the auto-fix starts tasks instead of sending the user to the guide.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.manager.FixTaskService");
        service = Robolectric.buildService(FixTaskService.class).create();
        // The service reads this tree as the current window when it handles the event sent below.
        shadowOf(service.get()).setRootInActiveWindow(page);

        SmartFixActivity activity = Robolectric.buildActivity(SmartFixActivity.class).setup().get();
        activity.findViewById(R.id.btn_smart_fix_auto).performClick();
        // The click must show the progress window at once.
        assertTrue(FlowWindowManager.getInstance().isFixTaskProgressShow());

        // Advances the main looper clock by 1100 ms before the first task's page intent is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(expectedAction, opened.getAction());

        // A window change from the settings package is the signal that the opened page is on
        // screen.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.get().onAccessibilityEvent(event);
        return activity;
    }

    @Test
    public void confKeepsTasksOfThisRomWhosePageResolves() {
        addSettingsPage(OVERLAY, true);
        addSettingsPage(WRITE_SETTINGS, true);
        // the listener screen resolves too, but the app ships no task for it: it declares no listener
        addSettingsPage(NOTIFY, false);

        ProtectConf.getInstance().init();

        // The first matched rom rule for this device is named "android".
        assertEquals("android", ProtectConf.getInstance().getMyRomList().get(0).name);
        // Only the tasks whose pages resolve are kept, in this order; FLOAT_WIN has a single
        // action.
        assertEquals(java.util.Arrays.asList("FLOAT_WIN", "RINGTONE"), ids(ProtectConf.getInstance().getMyTaskList()));
        assertEquals(1, ProtectConf.getInstance().getMyTaskList().get(0).getActionCount());

        // tasks for a rom the device does not match are dropped
        TaskConf conf = TaskConf.readTaskConf(app, "conf/set.conf", "conf/set-extra.conf");
        // With no matching roms, no task survives the analysis.
        assertTrue(conf.analyzeTaskList(new ArrayList<Rom>()).isEmpty());
    }

    @Test
    public void extraRomRulesReplaceTheBaseRuleOfTheirName() throws Exception {
        // two rules of the extra file match this device and share the base rule's name
        addAsset("conf/rom-extra-two.conf", "{\"version\": \"1\", \"name\": \"rom-extra\", \"roms\": ["
                + "{\"name\": \"android\", \"feature\": [{\"key\": \"sdk\", \"value\": \"21\", \"condition\": \"ge\"}]},"
                + "{\"name\": \"android\", \"feature\": [{\"key\": \"sdk\", \"value\": \"28\", \"condition\": \"ge\"}]}]}");
        // Base rules from the shipped rom.conf, before any extra rules are merged.
        ArrayList<Rom> roms = RomConf.readRomConf(app, "conf/rom.conf").analyzeRomList();

        RomConf.addExtraRomList(roms, "conf/rom-extra-two.conf");

        List<String> values = new ArrayList<>();
        for (Rom rom : roms) {
            values.add(rom.name + " " + rom.feature.get(0).value);
        }
        // Both extra rules match the default Robolectric SDK and replace the single base "android"
        // rule, leaving exactly two entries in the extra file's order.
        assertEquals(java.util.Arrays.asList("android 21", "android 28"), values);
    }

    @Test
    public void romFeatureConditionsMatchTheirOwnEnd() {
        // Matching is checked against this brand and model; the lower-case expected values show
        // the comparison ignores case.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("Redmi Note 8");

        // "equal" needs the whole value, "left" a prefix, "right" a suffix, and "any" a match
        // anywhere in it.
        assertTrue(feature("brand", "xiaomi", "equal").featureMarch());
        assertTrue(feature("model", "redmi note 8", "equal").featureMarch());
        assertTrue(feature("model", "redmi", "left").featureMarch());
        assertTrue(feature("model", "note 8", "right").featureMarch());
        assertTrue(feature("model", "note 8", "any").featureMarch());
        // a prefix is not the model, nor a suffix its start
        assertFalse(feature("model", "redmi", "equal").featureMarch());
        assertFalse(feature("model", "note 8", "left").featureMarch());
        assertFalse(feature("model", "redmi", "right").featureMarch());
    }

    @Test
    public void taskConfTakesTheSecondFilesActionsWhenTheBaseHasNone() throws Exception {
        // A base task file with an empty task array, registered as an asset.
        addAsset("conf/set-base.conf", "{\"version\": \"1\", \"name\": \"set\", \"task\": []}");

        TaskConf conf = TaskConf.readTaskConf(app, "conf/set-base.conf", "conf/set.conf");

        JSONObject merged = new JSONObject(conf.getDebugInfo());
        // The merged config takes both tasks and their action definitions from the second file.
        assertEquals(2, merged.getJSONArray("task").length());
        assertTrue(merged.getJSONObject("action").has("switch_float_win"));
        assertTrue(merged.getJSONObject("action").has("switch_write_settings"));
    }

    @Test
    public void smartFixListsTasksUnfixedFirst() {
        addSettingsPage(OVERLAY, true);
        addSettingsPage(WRITE_SETTINGS, true);
        ProtectConf.getInstance().init();
        // Overlay permission granted; write-settings permission is treated as granted as well, per
        // the comment below.
        ShadowSettings.setCanDrawOverlays(true);

        SmartFixActivity activity = Robolectric.buildActivity(SmartFixActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_smart_fix_task);

        // overlay and system settings granted: the default-dialer entry joins the list
        List<String> rows = new ArrayList<>();
        // Each row is built directly from the adapter, without laying out the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.txt_smart_fix_item_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_smart_fix_item_state)).getText());
        }
        String on = "|" + app.getString(R.string.smart_fix_state_fixed);
        String off = "|" + app.getString(R.string.smart_fix_state_unfixed);
        assertEquals(java.util.Arrays.asList(
                app.getString(R.string.set_default_callapp) + off,
                app.getString(R.string.flow_window) + on,
                app.getString(R.string.phone_ring_access) + on), rows);
        // The prompt counts one unfixed entry.
        assertEquals(app.getString(R.string.smart_fix_unfixed_prompt, 1),
                ((TextView) activity.findViewById(R.id.txt_smart_fix_prompt)).getText().toString());

        // a row opens its page by hand
        list.performItemClick(null, 0, 0);
        assertEquals(SetCallPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // with the service off, the auto-fix first sends the user to switch it on
        activity.findViewById(R.id.btn_smart_fix_auto).performClick();
        // (the latest start comes first): the guide over the accessibility settings
        assertEquals(GuideAuthorizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two starts are queued: the guide is popped first as the latest, then the accessibility
        // settings screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceSwitchesOnOverlayAndAutoFixEndsOnSetCallPageThenTheSource() throws Exception {
        addSettingsPage(OVERLAY, true);
        ProtectConf.getInstance().init();
        // set from the home feed, as CallShowFragment does
        CallShowManager.getInstance().setCallShowAuthorizeSource(MainActivity.class);

        final AccessibilityNodeInfo aSwitch = offSwitch();
        AccessibilityNodeInfo row = switchRow("Allow display over other apps", aSwitch);
        // Clicking the row stands in for the user's toggle: it checks the switch, grants the
        // overlay permission and reports success.
        shadowOf(row).setOnPerformActionListener((action, arguments) -> {
            aSwitch.setChecked(true);
            ShadowSettings.setCanDrawOverlays(true);
            return true;
        });
        AccessibilityNodeInfo page = node("android.widget.FrameLayout", text("Display over other apps"),
                node("androidx.recyclerview.widget.RecyclerView", row));

        runAutoFixOn(page, OVERLAY);

        // The progress window closes when the auto-fix run ends.
        idleUntil(() -> !FlowWindowManager.getInstance().isFixTaskProgressShow());
        assertTrue(shadowOf(row).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals(FixTaskManager.TaskState.eSuccess, content("FLOAT_WIN").fixState);
        assertEquals("100%", ((TextView) FlowWindowManager.getInstance().getFixTaskProgressView()
                .findViewById(R.id.txt_fix_task_progress_value)).getText().toString());
        // With the overlay fixed but the app not yet the default dialer, the run continues to the
        // set-call-page screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetCallPageActivity.class.getName(), next.getComponent().getClassName());

        // the user accepts the dialer role there: the source comes back, singleTask, so one MainActivity
        SetCallPageActivity setCallPage = Robolectric.buildActivity(SetCallPageActivity.class, next).setup().get();
        setCallPage.findViewById(R.id.btn_set_callpage_start).performClick();
        Intent role = shadowOf(setCallPage).getNextStartedActivityForResult().intent;
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, role.getAction());
        // The dialer role is granted on the shadow TelecomManager before the OK result is
        // delivered, so the screen's check after the result sees it.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(setCallPage).receiveResult(role, Activity.RESULT_OK, null);
        Intent back = shadowOf(setCallPage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // MainActivity's launch mode in the manifest is singleTask, so returning to it does not
        // add a second instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        assertTrue(setCallPage.isFinishing());
    }

    @Test
    public void aTaskWhosePageIsGoneWhenItsTurnComesFailsAndTheAutoFixEnds() throws Exception {
        Intent overlay = addSettingsPage(OVERLAY, true);
        ProtectConf.getInstance().init();
        // the settings app loses that page before the task opens it
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(overlay, "com.android.settings");
        // With activity checks on, starting an intent that resolves to no activity throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(app).checkActivities(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/.manager.FixTaskService");
        // No root window is set: the run is expected to fail before any page is read.
        service = Robolectric.buildService(FixTaskService.class).create();

        SmartFixActivity activity = Robolectric.buildActivity(SmartFixActivity.class).setup().get();
        activity.findViewById(R.id.btn_smart_fix_auto).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idleUntil(() -> !FlowWindowManager.getInstance().isFixTaskProgressShow());
        assertEquals(FixTaskManager.TaskState.eFailure, content("FLOAT_WIN").fixState);
    }

    @Test
    public void theGuideMadeAgainWhileShownOffersItsCloseButtonAfter40s() {
        FlowWindowManager windows = FlowWindowManager.getInstance();
        // The close button is looked up before the window is made, from the same progress view the
        // window uses.
        android.view.View close = windows.getFixTaskProgressView().findViewById(R.id.imgv_fix_task_progress_close);
        windows.createFixTaskProgressFlowWindow();
        // After 40 s of the window being shown, the close button becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(android.view.View.VISIBLE, close.getVisibility());

        // Making the window again while it is shown hides the close button and restarts the 40 s
        // wait.
        windows.createFixTaskProgressFlowWindow();
        assertEquals(android.view.View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(android.view.View.VISIBLE, close.getVisibility());
        // Removes the window so nothing stays shown at the end of the test.
        windows.removeFixTaskProgressFlowWindow();
    }

    @Test
    public void absentNodeFailsTaskAndAutoFixKeepsTheSource() throws Exception {
        addSettingsPage(OVERLAY, true);
        ProtectConf.getInstance().init();
        // The app is already the default dialer, so a successful fix would not need the
        // set-call-page screen.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        CallShowManager.getInstance().setCallShowAuthorizeSource(CallShowActivity.class);

        // the overlay screen without this app's row
        AccessibilityNodeInfo page = node("android.widget.FrameLayout", text("Display over other apps"),
                node("androidx.recyclerview.widget.RecyclerView", switchRow("Other app", offSwitch())));

        runAutoFixOn(page, OVERLAY);

        idleUntil(() -> !FlowWindowManager.getInstance().isFixTaskProgressShow());
        // The service finds no row for this app on the page, so the task fails.
        assertEquals(FixTaskManager.TaskState.eFailure, content("FLOAT_WIN").fixState);
        // without the overlay no call show can be set: the source waits for a later fix
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(CallShowActivity.class, CallShowManager.getInstance().getCallShowAuthorizeSource());
    }
}
