/*
 * Stand-in for the Matisse image picker's entry point. from() keeps the activity, choose() starts a
 * request, and obtainPathResult() turns what the system picker (or the camera) handed back into
 * file paths: file URIs give their path, content URIs are copied into the app's cache.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final WeakReference<Activity> mActivity;

    private Matisse(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return mActivity.get();
    }

    public static List<String> obtainPathResult(Intent data) {
        return SelectionCreator.obtainPathResult(data);
    }
}
