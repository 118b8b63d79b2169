/*
 * Process-wide singleton that reads images from MediaStore's external image table on one
 * background thread and delivers results on the main thread. getAllAlbumInfos reduces the image
 * rows to a list of distinct buckets. loadAlbumMedia reads one bucket's images and replays them to
 * the listener as a start call, one call per image, and an end call. Because the executor has a
 * single thread, requests run one after another in submission order. A failed query yields an
 * empty result instead of an error.
 */
package com.elrebex.callshow.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.elrebex.callshow.BaseApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 从 MediaStore 读取相册和图片。查询在后台线程进行，结果回到主线程回调。
 */
public class MediaEvent
{
    private final String TAG = getClass().getName();

    private static MediaEvent mInstance;

    /**
     * The single worker thread serializes every query, so results come back in request order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static class AlbumInfo
    {
        public long id;
        public String name;

        public AlbumInfo(long id, String name)
        {
            this.id = id;
            this.name = name;
        }
    }

    public static class MediaEventPayload
    {
        public String path;
        public String mimeType;

        public MediaEventPayload(String path, String mimeType)
        {
            this.path = path;
            this.mimeType = mimeType;
        }
    }

    public interface AlbumInfoListener
    {
        void onAlbumsLoaded(List<AlbumInfo> infos);
    }

    public interface MediaListener
    {
        void onAlbumStart(AlbumInfo info);

        void onAlbumEnd(AlbumInfo info);

        void onMediaFound(AlbumInfo info, MediaEventPayload payload);
    }

    public static synchronized MediaEvent getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new MediaEvent();
        }
        return mInstance;
    }

    private MediaEvent()
    {
    }

    /**
     * 按 bucket 列出所有相册，顺序为相册中最新图片的时间
     */
    public void getAllAlbumInfos(final AlbumInfoListener listener)
    {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final List<AlbumInfo> infos = new ArrayList<>();
                // Every image row is read, newest first, and reduced to buckets here. The first
                // row seen for a bucket is its newest image, which is why albums come out ordered
                // by their newest image.
                Cursor cursor = query(new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null);
                if (cursor != null)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            long id = cursor.getLong(0);
                            boolean found = false;
                            // This is a linear search for each row. Example: rows with buckets 7,
                            // 3, 7 give albums [7, 3].
                            for (AlbumInfo info : infos)
                            {
                                if (info.id == id)
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                // The album name comes from the bucket's first, newest, row.
                                // Cursor.getString can return null, so the name may be null.
                                infos.add(new AlbumInfo(id, cursor.getString(1)));
                            }
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                // The worker has finished with the list before it is handed over, so the main
                // thread reads it without locking. An empty list is still delivered.
                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null)
                        {
                            listener.onAlbumsLoaded(infos);
                        }
                    }
                });
            }
        });
    }

    /**
     * 读取一个相册的图片，逐张回调 onMediaFound，前后各有 onAlbumStart 与 onAlbumEnd
     */
    public void loadAlbumMedia(final AlbumInfo info, final MediaListener listener)
    {
        mExecutor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final List<MediaEventPayload> payloads = new ArrayList<>();
                // The bucket id is passed as a bound argument for the "=?" placeholder rather than
                // joined into the selection text.
                Cursor cursor = query(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                        MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(info.id)});
                if (cursor != null)
                {
                    try
                    {
                        while (cursor.moveToNext())
                        {
                            String path = cursor.getString(0);
                            String mimeType = cursor.getString(1);
                            // Rows missing a path or a MIME type are skipped, so onMediaFound
                            // never receives null fields.
                            if (path != null && mimeType != null)
                            {
                                payloads.add(new MediaEventPayload(path, mimeType));
                            }
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }

                mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener == null)
                        {
                            return;
                        }
                        // All payloads are collected first and replayed in one main-thread task,
                        // so onAlbumStart, every onMediaFound and onAlbumEnd arrive back to back.
                        // An empty album still gets both the start and the end call.
                        listener.onAlbumStart(info);
                        for (MediaEventPayload payload : payloads)
                        {
                            listener.onMediaFound(info, payload);
                        }
                        listener.onAlbumEnd(info);
                    }
                });
            }
        });
    }

    private Cursor query(String[] projection, String selection, String[] selectionArgs)
    {
        try
        {
            // The sort by DATE_ADDED descending is what gives both methods their newest-first
            // order.
            ContentResolver resolver = BaseApplication.getDefaultApplication().getContentResolver();
            return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        }
        catch (Exception e)
        {
            // 没有读取存储的权限时查询会失败，此时没有图片
            Log.e(TAG, "query media failed", e);
            return null;
        }
    }
}
