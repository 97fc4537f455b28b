// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), not served by any registry: the VOD player.
// It renders and decodes nothing; it keeps the url and the play/pause state, and reports the start
// of playback (PLAY_EVT_PLAY_BEGIN) to the listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVodPlayConfig config;
    private TXCloudVideoView playerView;
    private ITXVodPlayListener listener;
    private int renderMode;
    private boolean loop;
    private boolean autoPlay = true;
    private boolean playing;
    private String url;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public TXVodPlayConfig getConfig() {
        return config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String url) {
        this.url = url;
        playing = autoPlay;
        handler.post(() -> {
            if (listener != null && this.url != null) {
                listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            }
        });
        return 0;
    }

    /** The url last given to startPlay, null once stopped. */
    public String getPlayUrl() {
        return url;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public void seek(int seconds) {
    }

    public boolean isPlaying() {
        return playing;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        return 0;
    }

    private boolean mute;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** Seconds; the stand-in decodes nothing, so the length is unknown (0). */
    public float getDuration() {
        return 0;
    }
}
