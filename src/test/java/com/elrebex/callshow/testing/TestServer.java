package com.elrebex.callshow.testing;

import android.os.Looper;

import com.elrebex.callshow.api.Api;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the backend stand-in (stubs/server) in the test's process, and a wait that runs
 * the main looper while the app talks to it.
 */
public final class TestServer
{
    private static final String KEY_URL = "callshow.server";

    private TestServer()
    {
    }

    /**
     * Starts the server stand-in on a free port once per JVM, points the app at it through the
     * system property callshow.server and returns its base URL (http://127.0.0.1:PORT). The state
     * (tokens, collections, feedback) goes to a fresh temporary folder.
     */
    public static synchronized String start()
    {
        // Kept in system properties, so that every Robolectric sandbox's class loader sees one server.
        String url = System.getProperty("callshow.test.server");
        if (url == null)
        {
            try
            {
                if (System.getProperty("stubserver.state") == null)
                {
                    File state = Files.createTempDirectory("stub-server").toFile();
                    state.deleteOnExit();
                    System.setProperty("stubserver.state", state.getAbsolutePath());
                }
                url = StubServer.start(0).getBaseUrl();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("server stand-in did not start", e);
            }
            System.setProperty("callshow.test.server", url);
        }
        System.setProperty(KEY_URL, url);
        forgetApiOnOtherHost(url);
        return url;
    }

    /**
     * Api keeps its Retrofit clients in a singleton. If an earlier test in this class loader made it
     * before the setting was there, it is dropped so that the next Api.getInstance() uses the server.
     */
    private static void forgetApiOnOtherHost(String url)
    {
        try
        {
            Field instance = Api.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            Object api = instance.get(null);
            if (api != null)
            {
                Field retrofit = Api.class.getDeclaredField("mRetrofit");
                retrofit.setAccessible(true);
                Retrofit r = (Retrofit) retrofit.get(api);
                if (r == null || !r.baseUrl().toString().startsWith(url))
                {
                    instance.set(null, null);
                }
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper and sleeps a little until done holds. Fails the test after timeoutMs.
     */
    public static void idleUntil(BooleanSupplier done, long timeoutMs)
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                fail("condition not reached within " + timeoutMs + " ms");
            }
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
