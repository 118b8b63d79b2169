/*
 * Stand-in for the Matisse image picker's request builder. The options are kept; forResult() opens
 * the system picker for images, with the camera offered beside it when capture is on (the photo is
 * written into the app's files folder through the FileProvider named by the CaptureStrategy). The
 * system picker draws its own screen, so theme, grid size, orientation, thumbnails, engine, preview
 * and original-size options have no effect. The selection limit and the filters are applied to
 * what comes back.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Results are tied to a request through the static sPending, where the library carries the picked
 * paths in the result intent. So obtainPathResult applies the limit, filters and camera file of
 * whichever request forResult started last, and it returns an empty list when none was started in
 * this process. The countable, showSingleMediaType and autoHideToolbarOnSingleTap options are also
 * only stored.
 */
public final class SelectionCreator {
    /**
     * The request that forResult() last started; obtainPathResult() reads its limit, filters and
     * camera file.
     */
    private static SelectionCreator sPending;

    private final Matisse mMatisse;
    private final Set<MimeType> mMimeTypes;
    private Context mContext;
    private int mThemeId;
    private boolean mCountable;
    private boolean mCapture;
    private CaptureStrategy mCaptureStrategy;
    private int mMaxSelectable = 1;
    private final List<Filter> mFilters = new ArrayList<>();
    private int mGridExpectedSize;
    private int mOrientation;
    private float mThumbnailScale;
    private GlideEngine mImageEngine;
    private OnSelectedListener mOnSelectedListener;
    private boolean mShowSingleMediaType;
    private boolean mOriginalEnable;
    private int mMaxOriginalSize;
    private boolean mAutoHideToolbar;
    private OnCheckedListener mOnCheckedListener;
    private boolean mShowPreview;
    private File mCaptureFile;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        mMatisse = matisse;
        mMimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        mThemeId = themeId;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        mCountable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        mCapture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        mCaptureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        mMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter != null) {
            mFilters.add(filter);
        }
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        mGridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        mThumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    /**
     * Here the listener is called once from obtainPathResult with the final URIs and paths,
     * whereas the library calls it each time the user checks or unchecks an item in its picker.
     */
    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        mShowSingleMediaType = showSingleMediaType;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        mOriginalEnable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        mMaxOriginalSize = size;
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        mAutoHideToolbar = enable;
        return this;
    }

    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        mOnCheckedListener = listener;
        return this;
    }

    public SelectionCreator showPreview(boolean showPreview) {
        mShowPreview = showPreview;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = mMatisse.getActivity();
        if (activity == null) {
            return;
        }
        mContext = activity.getApplicationContext();

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // The system picker is asked for every image type, and the chosen MimeType set is checked
        // only on the results in accepts, whereas the library's picker lists only those types.
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectable > 1);

        Intent intent = pick;
        mCaptureFile = null;
        if (mCapture && mCaptureStrategy != null) {
            // Camera photos go to the app's own files folder (the FileProvider's files-path),
            // public or not.
            File dir = new File(new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES), mCaptureStrategy.directory);
            dir.mkdirs();
            mCaptureFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(activity, mCaptureStrategy.authority, mCaptureFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent = Intent.createChooser(pick, null);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }

        sPending = this;
        activity.startActivityForResult(intent, requestCode);
    }

    static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        SelectionCreator request = sPending;
        if (request == null || request.mContext == null) {
            return paths;
        }
        Context context = request.mContext;

        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (request.mCaptureFile != null && request.mCaptureFile.length() > 0) {
            // The camera wrote its photo to the file it was given and hands back no data.
            uris.add(Uri.fromFile(request.mCaptureFile));
        }

        List<Uri> selectedUris = new ArrayList<>();
        for (Uri uri : uris) {
            // Items past maxSelectable are dropped without notice, whereas the library stops the
            // selection in its picker and tells the user.
            if (uri == null || paths.size() >= request.mMaxSelectable) {
                continue;
            }
            String path = toFilePath(context, uri);
            if (path == null) {
                continue;
            }
            File file = new File(path);
            Item item = new Item(uri, context.getContentResolver().getType(uri), file.length(), path);
            if (!request.accepts(context, item)) {
                continue;
            }
            selectedUris.add(uri);
            paths.add(path);
        }

        if (request.mOnSelectedListener != null) {
            request.mOnSelectedListener.onSelected(selectedUris, paths);
        }
        return paths;
    }

    private boolean accepts(Context context, Item item) {
        if (!item.isOfType(mMimeTypes)) {
            return false;
        }
        for (Filter filter : mFilters) {
            IncapableCause cause = filter.filter(context, item);
            if (cause != null) {
                if (cause.message != null) {
                    // A refusal here is always a short toast shown after the pick, while the
                    // library shows the cause in its picker in the form the cause asks for.
                    Toast.makeText(context, cause.message, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }

    private static String toFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }

        // A content URI is copied into the cache, under its display name.
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(context.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(name).getName());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
