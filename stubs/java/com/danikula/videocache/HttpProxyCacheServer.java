/*
 * Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer (the library is not served).
 * Small working replacement written from its one caller (TemplateFragment): getProxyUrl hands back
 * a local file URL once a video has been cached to the app's cache folder; until then it starts
 * caching the video in the background and returns the original URL, so playback streams as usual.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Nothing is ever evicted here, unlike the library, whose default caps the cache folder's total
 * size.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheRoot;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> caching = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }

        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }

        startCaching(url, file);
        return url;
    }

    private File cacheFile(String url) {
        // The file name comes from the URL's String hash code and its length, where the library
        // names cached files by the URL's MD5.
        return new File(cacheRoot, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private synchronized void startCaching(final String url, final File file) {
        if (!caching.add(url)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                File temp = new File(file.getPath() + ".download");
                HttpURLConnection connection = null;
                try {
                    cacheRoot.mkdirs();
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() / 100 == 2) {
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(temp);
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        out.close();
                        in.close();
                        temp.renameTo(file);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "caching " + url + " failed", e);
                    temp.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    synchronized (HttpProxyCacheServer.this) {
                        caching.remove(url);
                    }
                }
            }
        });
    }
}
