/*
 * Robolectric tests of WelfareFragment inside a bare FragmentActivity, run against TestServer.
 * setUp logs a fresh visitor in over plain HTTP and saves the token in UserCache, so the
 * fragment's requests and the test's own call() act for the same user. startWelfare adds the
 * fragment and waits until coins, the seven-day sign-in row and an enabled sign-in button have
 * loaded. signInAndGetDialog taps sign-in and checks the coin dialog that many tests then act on.
 * One test replaces the default time zone, and tearDown puts the saved one back.
 */
package com.elrebex.callshow.welfare;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.CmGameListActivity;
import com.elrebex.callshow.activity.WebViewActivity;
import com.elrebex.callshow.fragment.WelfareFragment;
import com.elrebex.callshow.manager.WelfareManager;
import com.elrebex.callshow.model.AppConfig;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.service.AlarmReceiver;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.ui.view.WelfareDailyDrinkView;
import com.elrebex.callshow.user.UserCache;
import com.cmcm.cmgame.GameView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WelfareFragment in a plain host activity, against the server stand-in, each test as a new user.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    private String baseUrl;
    /**
     * Null during the visitor login in setUp, so that request goes out without a token header; set
     * afterwards for every later call().
     */
    private String token;
    private TimeZone defaultTimeZone;
    private FragmentActivity activity;
    private WelfareFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Saved so tearDown can undo the time zone that drinkReminderSchedulesAlarmThatNotifies
        // sets.
        defaultTimeZone = TimeZone.getDefault();
        baseUrl = TestServer.start();
        // a fresh visitor, so that coins and tasks start from zero
        JsonObject user = call("POST", "/user/visitorLogin?platform=android&ua=welfare-" + UUID.randomUUID());
        token = user.get("appToken").getAsString();
        UserInfo userInfo = new UserInfo();
        userInfo.setId(user.getAsJsonObject("user").get("userId").getAsLong());
        userInfo.setAppToken(token);
        // Saved before any fragment starts, so the app's requests carry this visitor's token.
        UserCache.getInstance().saveUserInfo(userInfo);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultTimeZone);
    }

    /**
     * Sends the token header once one is known and returns the data object of the JSON reply; an
     * HTTP error status makes getInputStream throw, which fails the calling test.
     */
    private JsonObject call(String method, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
    }

    private void startWelfare() {
        startWelfare(host -> { });
    }

    /**
     * The hook runs after the host activity is set up but before the fragment is added, for setup
     * the fragment must see when it attaches.
     */
    private void startWelfare(Consumer<FragmentActivity> beforeFragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        beforeFragment.accept(activity);
        fragment = WelfareFragment.newInstance();
        // commitNow makes the fragment's view exist before the wait below starts reading its text
        // views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // coins and the sign-in row come from the server
        TestServer.idleUntil(() -> text(R.id.txt_cash_income).length() > 0
                && ((RecyclerView) find(R.id.rv_signin)).getAdapter().getItemCount() == 7
                && find(R.id.btn_signin).isEnabled(), 10000);
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private Dialog signInAndGetDialog() {
        find(R.id.btn_signin).performClick();
        // ButterKnife re-opens its click gate through a main-looper post
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // GetGoldCoinDialog's theme id names a dialog style: a floating card
        assertTrue(dialog.getWindow().isFloating());
        // The dialog's coin line must match this exact text.
        assertEquals("恭喜获得10金币", ((TextView) dialog.findViewById(R.id.tv_available_coin_count)).getText().toString());
        return dialog;
    }

    @Test
    public void theAppConfigWithItsAdConfigSerializes() throws Exception {
        AppConfig config = new AppConfig();
        config.adcfg = new AppConfig.AdCfg();
        config.adcfg.ad_fls_reward_video = "fls_reward_video";
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // A Java serialization round trip; it throws if AppConfig or its AdCfg cannot be
        // serialized.
        new java.io.ObjectOutputStream(bytes).writeObject(config);
        AppConfig back = (AppConfig) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("fls_reward_video", back.adcfg.ad_fls_reward_video);
    }

    @Test
    public void loadsCoinsAndTasksAndOpensExchange() {
        startWelfare();

        // A new visitor starts with zero coins and zero income.
        assertEquals("0", text(R.id.txt_gold_coin));
        assertEquals("约0.00元", text(R.id.txt_cash_income));
        assertEquals("签到可领10金币", text(R.id.txt_desc));
        // the sign-in card shows its seven days
        RecyclerView days = (RecyclerView) find(R.id.rv_signin);
        // Runs pending layout so the list and its first row have real heights.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(days.getHeight() > 0 && days.getChildAt(0).getHeight() > 0);
        assertEquals("每天喝7杯水，打卡领金币", text(R.id.tv_welfare_desc));

        find(R.id.ctrl_exchange_gold_coin).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // A prefix check, so extra query parameters after the token still pass.
        assertTrue(intent.getStringExtra("KEY_URL").startsWith(baseUrl + "/welfare/coinExchange?token=" + token));
        assertTrue(intent.getBooleanExtra("KEY_SHOW_EXCHANGE_RECORD", false));
    }

    @Test
    public void signInCompletesAndBalanceGrows() {
        startWelfare();
        Dialog dialog = signInAndGetDialog();

        // closing the dialog takes the single reward
        dialog.findViewById(R.id.constraintlayout_close_content).performClick();
        // Done once the balance reads 10 and the sign-in button is disabled.
        TestServer.idleUntil(() -> "10".equals(text(R.id.txt_gold_coin)) && !find(R.id.btn_signin).isEnabled(), 10000);
        assertFalse(dialog.isShowing());
        assertEquals("签到可领20金币", text(R.id.txt_desc));
    }

    @Test
    public void coinDialogBackedOutOfDuringItsCountdown() throws Exception {
        startWelfare();
        Dialog dialog = signInAndGetDialog();

        // the countdown's timer thread posts its next tick while the user backs out
        Thread.sleep(1500);
        // cancel() acts like backing out, rather than the close button that claims the reward.
        dialog.cancel();
        // Runs the tick posted after the dialog is gone; the test passes as long as nothing throws
        // and the dialog stays closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void drinkTaskWithoutHoursStillListsItsCoins() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WelfareDailyDrinkView view = new WelfareDailyDrinkView(host);
        // vertical, as the welfare card style lays it out
        view.setOrientation(LinearLayout.VERTICAL);
        host.setContentView(view);
        WelfareTaskInfoModel task = new WelfareTaskInfoModel();
        // An empty extra gives the view no slot hours at all.
        task.extra = "";
        // CoinBean is an inner class, so each instance is made through a task instance.
        task.coinObject = Arrays.asList(task.new CoinBean(), task.new CoinBean());
        view.setDailyDrinkTaskInfo(task);
        shadowOf(Looper.getMainLooper()).idle();
        // with no slot hours no slot is current: both coins are drawn as later ones
        RecyclerView coins = view.findViewById(R.id.rv_coin_list);
        // Both coins must still be drawn as rows, with the first one disabled.
        assertEquals(2, coins.getChildCount());
        assertFalse(coins.getChildAt(0).isEnabled());
    }

    @Test
    public void refusedSignInShowsTheServersReasonOnce() throws Exception {
        startWelfare();
        // signed in meanwhile elsewhere: the button here is still enabled, the server refuses
        call("POST", "/welfare/completeTask?type=1&index=0&isDouble=false");
        Dialog dialog = signInAndGetDialog();

        dialog.findViewById(R.id.constraintlayout_close_content).performClick();
        // Waits for the toast produced by the refused completion after the dialog is closed.
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertFalse(dialog.isShowing());
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the refusal is not reported twice.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void closingRewardVideoCompletesTaskDoubled() {
        startWelfare();
        Dialog dialog = signInAndGetDialog();

        // "receive double" plays the reward video; its close completes the task with double coins
        dialog.findViewById(R.id.btn_receive).performClick();
        // 20 is the 10-coin sign-in reward doubled.
        TestServer.idleUntil(() -> "20".equals(text(R.id.txt_gold_coin)), 10000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void watchedVideoStartsCountdown() {
        startWelfare();
        // Waits until the watch button is enabled before tapping it.
        TestServer.idleUntil(() -> find(R.id.btn_watch).isEnabled(), 10000);

        find(R.id.btn_watch).performClick();
        TestServer.idleUntil(() -> "20".equals(text(R.id.txt_gold_coin))
                && text(R.id.txt_countdown).endsWith("后可再看"), 10000);
        assertFalse(find(R.id.btn_watch).isEnabled());
        assertEquals("20", text(R.id.txt_income));
        // The countdown starts near five minutes, so it reads 05:00 before the first tick and
        // 04:59 or below after it.
        assertTrue(text(R.id.txt_countdown).startsWith("04:") || text(R.id.txt_countdown).startsWith("05:"));
    }

    @Test
    public void drinkReminderSchedulesAlarmThatNotifies() throws Exception {
        // local time 09:xx, so the drink slots from 10:00 on are still ahead today
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Chooses a zone where local time is 09:xx. At 14 UTC, offset is -5, giving GMT-05:00. At
        // 23 UTC, -14 becomes 10, giving GMT+10:00, which is 09 on the next day.
        int offset = 9 - utcHour;
        if (offset < -12) {
            offset += 24;
        }
        // %+03d always writes a sign and two digits, so -5 becomes GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        startWelfare();

        // the user turns the reminder on; the next hourly refresh arms the slots
        find(R.id.cb_drink_reminder).performClick();
        // Polls the server until it records the reminder as on; a failed request counts as not
        // yet.
        TestServer.idleUntil(() -> {
            try {
                return call("GET", "/welfare/getRemindInfo").get("drinkRemind").getAsInt() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        Context context = RuntimeEnvironment.getApplication();
        // Delivers a type-1 alarm straight to the receiver instead of waiting for the hourly
        // refresh.
        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class).putExtra("EXTRA_ALARM_TYPE", 1));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        TestServer.idleUntil(() -> drinkAlarm(alarms) != null, 10000);
        ShadowAlarmManager.ScheduledAlarm alarm = drinkAlarm(alarms);
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        // The earliest drink alarm must fall at 10:00 local time.
        assertEquals(10, trigger.get(Calendar.HOUR_OF_DAY));

        // the alarm goes off
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Fires the alarm by handing its saved intent to a new receiver.
        new AlarmReceiver().onReceive(context, fired);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("10:00-12:00 该喝水了，喝完记得打卡领金币", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Returns the earliest scheduled alarm whose intent has EXTRA_ALARM_TYPE 2, or null; alarms
     * without the extra read as 0 and are skipped.
     */
    private ShadowAlarmManager.ScheduledAlarm drinkAlarm(ShadowAlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra("EXTRA_ALARM_TYPE", 0) == 2 && (first == null || alarm.getTriggerAtMs() < first.getTriggerAtMs())) {
                first = alarm;
            }
        }
        return first;
    }

    @Test
    public void stepEventUpdatesSteps() {
        Sensor stepSensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is registered before the fragment is added, so the fragment can find a step
        // counter.
        startWelfare(host -> shadowOf((SensorManager) host.getSystemService(Context.SENSOR_SERVICE)).addSensor(stepSensor));
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The daily sport card is expected to be visible once a step counter exists.
        assertEquals(View.VISIBLE, find(R.id.ctrl_daily_sport).getVisibility());

        // the counter's total since boot: the first reading is the baseline
        int base = WelfareManager.getInstance().getBaseStepCount();
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor).setValues(new float[]{52300}).build());
        // 52420 minus the first reading 52300 is 120 steps, added on top of the stored base.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepSensor).setValues(new float[]{52420}).build());

        assertEquals("今日步数：" + (base + 120), text(R.id.txv_current_step));
        assertEquals(base + 120, WelfareManager.getInstance().getStepCount());
    }

    @Test
    public void gamesCardOpensGameScreenAndBackFinishes() {
        startWelfare();
        find(R.id.btn_play_games).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CmGameListActivity.class.getName(), intent.getComponent().getClassName());

        CmGameListActivity games = Robolectric.buildActivity(CmGameListActivity.class, intent).setup().get();
        GameView gameView = games.findViewById(R.id.gv_game_view);
        // With nothing else loaded, the game view's first child shows GameView.EMPTY_TEXT.
        assertEquals(GameView.EMPTY_TEXT, ((TextView) gameView.getChildAt(0)).getText().toString());

        games.findViewById(R.id.img_game_back).performClick();
        // The back image must finish the game screen at once.
        assertTrue(games.isFinishing());
    }
}
