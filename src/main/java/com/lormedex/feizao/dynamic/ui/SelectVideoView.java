/*
 * VideoView wrapper that starts playback from the current position or after seeking to a
 * millisecond offset.
 */
package com.lormedex.feizao.dynamic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 选视频页的预览播放：从头或从指定位置播放
 */
public class SelectVideoView extends VideoView {

    public SelectVideoView(Context context) {
        super(context);
    }

    public SelectVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPlay() {
        start();
    }

    /** 从 timeMs 处播放 */
    public void playFrom(long timeMs) {
        // VideoView.seekTo takes int milliseconds, so the long offset is cast down before seeking.
        seekTo((int) timeMs);
        start();
    }
}
