/*
 * Stand-in for the Umeng share SDK's image content: an image URL or path, with an optional thumb.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mImageUrl;
    private UMImage mThumb;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
