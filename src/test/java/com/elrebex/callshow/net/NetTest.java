/*
 * Checks the app's network layer against TestServer and against small local HttpServers. It covers
 * visitor login and its restore on the next start, the category tabs on Home, errors for a call
 * made without a user or with a token the server refuses, and downloads that stream, are cancelled
 * or fail. nextStart drops the UserCache singleton by reflection before and after each test, so no
 * in-memory user carries over while stored preferences stay. Async results are caught in atomics
 * or latches and awaited with TestServer.idleUntil, because the answers arrive off the test's own
 * flow.
 */
package com.elrebex.callshow.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiDownloadListener;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.model.MaterialModel;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.response.MaterialResponse;
import com.elrebex.callshow.testing.TestServer;
import com.elrebex.callshow.user.UserCache;
import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 3: visitor login, the category list and the app's error handling against the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest
{
    @Before
    public void setUp()
    {
        // The server is started before the cache is dropped, so a test that builds MainActivity
        // can log in right away.
        TestServer.start();
        nextStart();
    }

    @After
    public void tearDown()
    {
        // Dropping the cache again after the test keeps the user this test logged in from reaching
        // the next test's in-memory state.
        nextStart();
    }

    /** UserCache is a process singleton: dropping it is what a new start of the app does. */
    private static void nextStart()
    {
        // Once the static mInstance is null, the next UserCache.getInstance() builds a new cache.
        // As the login test shows, that new cache restores the user from stored preferences.
        ReflectionHelpers.setStaticField(UserCache.class, "mInstance", null);
    }

    @Test
    public void visitorLoginStoresServerUserAndNextStartRestoresIt()
    {
        // Setting up MainActivity starts the visitor login, and the test waits until the cache
        // reports a logged-in user.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> UserCache.getInstance().isUserLogin(), 10000);
        UserInfo user = UserCache.getInstance().getUserInfo();
        assertTrue(user.getId() > 0);
        // The user id and token must also be stored under these preference keys, since that is
        // what a later start restores from.
        assertEquals(user.getId(), PreferenceHelper.getLong("PREF_LAST_LOGIN_USER_ID", 0));
        assertEquals(user.getAppToken(), PreferenceHelper.getString("PREF_LAST_LOGIN_USER_TOKEN", ""));

        // The token is one the server handed out: a login-required call goes through.
        AtomicReference<BaseResponse<Boolean>> collected = new AtomicReference<>();
        Api.getInstance().isCallShowCollected(1001).subscribe(new ApiListener<BaseResponse<Boolean>>()
        {
            @Override
            public void onNext(BaseResponse<Boolean> response)
            {
                collected.set(response);
            }
        });
        TestServer.idleUntil(() -> collected.get() != null, 10000);
        // The call succeeds and reports false because this new visitor has not collected material
        // 1001.
        assertTrue(collected.get().isSucceed());
        assertFalse(collected.get().getData());

        // After the cache is dropped, the same id and token come back from storage without another
        // login.
        nextStart();
        assertEquals(user.getId(), UserCache.getInstance().getUserId());
        assertEquals(user.getAppToken(), UserCache.getInstance().getToken());
    }

    @Test
    public void categoryListReachesHomeClassifyTabs()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.idleUntil(() -> {
            // The tab layout may not exist until Home's view is built, so the wait checks for null
            // before reading the tab count.
            TabLayout tabs = activity.findViewById(R.id.tablayout_home_classify_tab);
            return tabs != null && tabs.getTabCount() > 0;
        }, 10000);
        TabLayout tabs = activity.findViewById(R.id.tablayout_home_classify_tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            // String.valueOf is used because getText returns a CharSequence.
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // Both recommend categories ("推荐", "首推") stay out of the classify tabs.
        assertEquals(Arrays.asList("搞笑", "风景", "萌宠", "动漫"), names);
    }

    @Test
    public void loginRequiredCallWithoutUserEndsInApiListener()
    {
        // No MainActivity is built in this test, so no visitor login has run and the cache holds
        // no user.
        assertFalse(UserCache.getInstance().isUserLogin());
        AtomicBoolean next = new AtomicBoolean();
        AtomicReference<Throwable> error = new AtomicReference<>();
        Api.getInstance().searchMaterial("搞笑", 1, 6).subscribe(new ApiListener<MaterialResponse<MaterialModel>>()
        {
            @Override
            public void onNext(MaterialResponse<MaterialModel> response)
            {
                next.set(true);
            }

            @Override
            public void onError(Throwable e)
            {
                error.set(e);
                // Calling super keeps ApiListener's own error handling, which shows the toast
                // checked below.
                super.onError(e);
            }
        });
        TestServer.idleUntil(() -> error.get() != null, 10000);
        // onNext never ran, so the call ended only in the error path.
        assertFalse(next.get());
        // Only the prefix of the toast is checked, as the rest depends on the error.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常"));
    }

    @Test
    public void tokenRefusedByServerClearsUserAndMainActivityLogsInAgain()
    {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> UserCache.getInstance().isUserLogin(), 10000);
        // A kept session that the server does not know (e.g. its state was reset).
        UserInfo stale = new UserInfo();
        // The id and token are saved over the real session, so the next call sends a token the
        // server does not know.
        stale.setId(42);
        stale.setAppToken("stale-token");
        UserCache.getInstance().saveUserInfo(stale);

        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger status = new AtomicInteger();
        // The receiver records the status code carried in the broadcast that the app sends when it
        // finds the user logged out.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context c, Intent intent)
            {
                status.set(intent.getIntExtra("EXTRA_API_STATUS", 0));
            }
        }, new IntentFilter("ACTION_USER_UN_LOGIN"));

        AtomicReference<BaseResponse<Integer>> collected = new AtomicReference<>();
        collect(1001, collected);
        TestServer.idleUntil(() -> status.get() != 0, 10000);
        // The server's refusal arrives as status 331, and the toast shows the code with the
        // server's message.
        assertEquals(331, status.get());
        assertEquals("331: Token过期", ShadowToast.getTextOfLatestToast());

        // MainActivity logs in as a visitor again, and the next collect lands for the new user.
        TestServer.idleUntil(() -> UserCache.getInstance().isUserLogin(), 10000);
        // The new token must differ from the stale one and must be the token stored in
        // preferences.
        assertFalse("stale-token".equals(UserCache.getInstance().getToken()));
        assertEquals(UserCache.getInstance().getToken(), PreferenceHelper.getString("PREF_LAST_LOGIN_USER_TOKEN", ""));
        collect(1001, collected);
        TestServer.idleUntil(() -> collected.get() != null, 10000);
        // The second collect, made as the new visitor, succeeds with data 1.
        assertEquals(Integer.valueOf(1), collected.get().getData());
    }

    @Test
    public void downloadWritesTheFileWhileItArrives() throws Exception
    {
        // The file is sent in two halves of 65536 bytes each, 131072 bytes in all, with the
        // declared length set to match.
        int half = 64 * 1024;
        CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = fileServer(exchange ->
        {
            exchange.sendResponseHeaders(200, 2 * half);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[half]);
            // Flushing pushes the first half to the client before the handler blocks on the latch.
            body.flush();
            await(rest);
            body.write(new byte[half]);
            body.close();
        });
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/a.mp4");
        AtomicReference<Boolean> done = new AtomicReference<>();
        try
        {
            Api.getInstance().downloadFile(url(server), file.getPath()).subscribe(done::set);
            // The first half is on disk while the server still holds back the second.
            TestServer.idleUntil(() -> file.length() == half, 10000);
            // Releasing the latch lets the server send the second half, and the download then ends
            // with true and the full length.
            rest.countDown();
            TestServer.idleUntil(() -> done.get() != null, 10000);
            assertTrue(done.get());
            assertEquals(2 * half, file.length());
        }
        finally
        {
            // Counting down again in finally releases the handler thread if an assert failed
            // before the first release. A second countDown on a latch already at zero does
            // nothing.
            rest.countDown();
            server.stop(0);
        }
    }

    @Test
    public void downloadCancelledInFlightOrRefusedEndsWithErrorAndEnd() throws Exception
    {
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = fileServer(exchange ->
        {
            // The handler holds the request until the test releases the latch, so the cancel
            // happens while the download is still waiting for an answer.
            await(answer);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/b.mp4").getPath();
        List<String> hooks = new ArrayList<>();
        try
        {
            ApiDownloadListener waiting = hooks(path, hooks);
            Api.getInstance().downloadFile(url(server), waiting);
            // cancel sets the listener's flag, which is false before the call and true after it.
            assertFalse(waiting.isCancel());
            waiting.cancel();
            assertTrue(waiting.isCancel());
            TestServer.idleUntil(() -> hooks.contains("end"), 10000);
            // A cancelled download reports error and then end, once each, and in that order.
            assertEquals(Arrays.asList("error", "end"), hooks);
        }
        finally
        {
            // The handler is released before the server stops, so stop(0) does not wait on a
            // handler blocked on the latch.
            answer.countDown();
            server.stop(0);
        }

        // No connection: the server is gone.
        hooks.clear();
        // The server is stopped, so the same URL now refuses the connection. This case must also
        // end with error and then end.
        Api.getInstance().downloadFile(url(server), hooks(path, hooks));
        TestServer.idleUntil(() -> hooks.contains("end"), 10000);
        assertEquals(Arrays.asList("error", "end"), hooks);
    }

    private static HttpServer fileServer(HttpHandler handler) throws IOException
    {
        // Port 0 lets the system pick a free port, and a backlog of 0 leaves the queue size to the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/file", handler);
        server.start();
        return server;
    }

    private static String url(HttpServer server)
    {
        // The URL is built from the loopback address and the port the server actually got, plus
        // the one path that fileServer serves.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/file";
    }

    private static void await(CountDownLatch latch)
    {
        try
        {
            // The 20-second cap keeps a handler from blocking forever if a test never releases the
            // latch.
            latch.await(20, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is restored so that the thread running the handler can still see
            // it.
            Thread.currentThread().interrupt();
        }
    }

    /** A download listener that notes its error and end hooks (on the main thread) into hooks. */
    private static ApiDownloadListener hooks(String path, List<String> hooks)
    {
        // Only error and end are overridden, so these two hooks are the only ones recorded into
        // hooks.
        return new ApiDownloadListener(path)
        {
            @Override
            public void error(String errMsg)
            {
                hooks.add("error");
            }

            @Override
            public void end()
            {
                hooks.add("end");
            }
        };
    }

    /** Collects the material through the app's Api; the server's answer goes into answer. */
    private static void collect(long materialId, AtomicReference<BaseResponse<Integer>> answer)
    {
        // The answer is stored only on success. A failed call leaves it null, so a caller's wait
        // on a non-null answer runs out.
        Api.getInstance().collectCallShow(materialId).subscribe(new ApiListener<BaseResponse<Integer>>()
        {
            @Override
            public void onNext(BaseResponse<Integer> response)
            {
                answer.set(response);
            }
        });
    }
}
