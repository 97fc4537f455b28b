/*
 * Decodes an image file at a reduced size through BitmapFactory's inSampleSize.
 */
package com.gj.effect.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码
 */
public class BitmapUtil {

    /**
     * 按 sampleSize 缩小解码，sampleSize 小于 1 时按原图
     */
    public static Bitmap decode(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // For example, 4 decodes at a quarter of the width and height, and both 0 and -3 become 1.
        // BitmapFactory returns null when the file cannot be decoded.
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }
}
