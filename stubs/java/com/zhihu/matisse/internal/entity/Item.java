/*
 * Stand-in for the Matisse image picker's picked item: its URI, MIME type, size in bytes and the
 * file path it was saved to.
 */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public class Item {
    public final String mimeType;
    public final long size;
    private final Uri mUri;
    private final String mPath;

    public Item(Uri uri, String mimeType, long size, String path) {
        mUri = uri;
        this.mimeType = mimeType;
        this.size = size;
        mPath = path;
    }

    public Uri getContentUri() {
        return mUri;
    }

    public boolean isOfType(Set<MimeType> types) {
        if (types == null) {
            return false;
        }
        for (MimeType type : types) {
            if (type.matches(mimeType, mPath)) {
                return true;
            }
        }
        return false;
    }
}
