/*
 * Wraps Glide behind one shared instance; each call starts a request bound to the given context's
 * lifecycle and puts the result into the ImageView.
 */
package com.gj.basemodule.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）
 */
public class ImageLoaderUtil {

    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    /**
     * placeholder shows while loading and error shows if the load fails; both are drawable
     * resource ids.
     */
    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /** 动图 */
    public void loadGif(Context context, ImageView imageView, String url) {
        Glide.with(context).asGif().load(url).into(imageView);
    }
}
