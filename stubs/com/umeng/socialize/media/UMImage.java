/*
 * Stand-in for the Umeng social SDK's image media (com.umeng.socialize.media, not served by any
 * registry here): an image by url or by drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    /** Image url, or null for a resource image. */
    public final String url;

    /** Drawable resource, or 0 for an url image. */
    public final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
