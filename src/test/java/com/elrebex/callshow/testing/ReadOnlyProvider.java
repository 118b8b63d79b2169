/*
 * Gives the tests' fake content providers no-op defaults for everything except query: creation
 * succeeds, no MIME type is reported, inserts return null, and deletes and updates report zero
 * rows.
 */
package com.elrebex.callshow.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Base of the tests' fake providers: they answer queries and take no writes.
 */
public abstract class ReadOnlyProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
