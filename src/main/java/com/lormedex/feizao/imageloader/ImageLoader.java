/*
 * Single shared front for Glide image loading. The load, loadImage and displayImage overloads are
 * aliases. The three-argument forms load the url plainly, and the five-argument forms add
 * placeholder and error resources through loadImageWithPlaceholder. Separate methods handle
 * rounded corners and loading into a Drawable callback.
 */
package com.lormedex.feizao.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageLoader {

    /**
     * Holds no fields, so sharing one instance carries no state between callers.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void load(Context context, ImageView imageView, String url, int placeholder, int error) {
        loadImageWithPlaceholder(context, imageView, url, placeholder, error);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        loadImageWithPlaceholder(context, imageView, url, placeholder, error);
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public void displayImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        loadImageWithPlaceholder(context, imageView, url, placeholder, error);
    }

    /** option 为加载中与失败时的占位图 */
    public void loadWithOption(Context context, ImageView imageView, String url, int option) {
        // One resource serves as both the loading image and the failure image.
        loadImageWithPlaceholder(context, imageView, url, option, option);
    }

    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /** 圆角图片，radius 单位 dp */
    public void displayImage(Context context, ImageView imageView, String url, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap. The
        // radius is converted to px and kept at least 1; e.g. radius 0 gives 1 px.
        Glide.with(context).load(url)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, tv.zenlemex.core.util.CoreUtils.dpToPx(radius))))
                .into(imageView);
    }

    /** 只加载为 Drawable，过程交给 listener */
    public void loadDrawable(Context context, String url, tv.zenlemex.core.image.callback.ImageLoadListener listener) {
        // Each Glide target event is passed to the listener one to one. onResourceReady maps to
        // onLoadFinished, and the transition is ignored.
        Glide.with(context).load(url).into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.drawable.Drawable>() {
            @Override
            public void onLoadStarted(android.graphics.drawable.Drawable placeholder) {
                listener.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
                listener.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(android.graphics.drawable.Drawable resource,
                                        com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                listener.onLoadFinished(resource);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
                // Forwarded so the listener can stop using the drawable delivered earlier.
                listener.onLoadCleared(placeholder);
            }
        });
    }
}
