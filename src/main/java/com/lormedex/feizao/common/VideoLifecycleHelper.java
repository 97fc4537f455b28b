/*
 * Requests music-stream audio focus for video playback and turns focus losses into callbacks. Call
 * start when playback begins and release when it ends. The helper is itself the focus listener, so
 * the same instance must make both calls. A permanent loss calls onInterrupted, a transient or
 * duckable loss calls onSuspended, and a focus gain calls nothing.
 */
package com.lormedex.feizao.common;

import android.content.Context;
import android.media.AudioManager;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 视频播放页的音频焦点：start 时申请，失去焦点时通知 callback，release 时放弃
 */
public class VideoLifecycleHelper implements AudioManager.OnAudioFocusChangeListener {

    private final VideoStateCallback callback;
    private final AudioManager audioManager;

    public VideoLifecycleHelper(VideoStateCallback callback) {
        this.callback = callback;
        this.audioManager = (AudioManager) CoreUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void start() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void release() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            callback.onInterrupted();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            callback.onSuspended();
        }
    }
}
