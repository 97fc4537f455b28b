package com.lormedex.feizao.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageLoader {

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
        loadImageWithPlaceholder(context, imageView, url, option, option);
    }

    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }
}
