/*
 * Immutable record of one extracted video frame: its timestamp in milliseconds, its position in
 * the strip, and its bitmap.
 */
package com.lormedex.feizao.dynamic.model;

import android.graphics.Bitmap;

/**
 * 视频的一帧缩略图
 */
public class VideoFrameModel {

    public final long timeMs;
    public final int index;
    public final Bitmap bitmap;

    public VideoFrameModel(long timeMs, int index, Bitmap bitmap) {
        this.timeMs = timeMs;
        this.index = index;
        this.bitmap = bitmap;
    }
}
