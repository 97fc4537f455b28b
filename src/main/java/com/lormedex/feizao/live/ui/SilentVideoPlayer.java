/*
 * Plays a local video file muted and looping on a TextureView. play records the path and starts
 * playback only if a Surface already exists; otherwise onSurfaceTextureAvailable starts it once
 * the texture is ready. Each start releases the previous MediaPlayer first, so one player serves
 * at a time. Texture destruction and detach both release it.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 静音循环播放本地视频（录屏预览）
 */
public class SilentVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    private String path;
    private MediaPlayer player;
    private Surface surface;

    public SilentVideoPlayer(Context context) {
        this(context, null);
    }

    public SilentVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** 播放 path 的视频；画面可用后才开始 */
    public void play(String path) {
        this.path = path;
        if (surface != null) {
            start();
        }
    }

    public String getPath() {
        return path;
    }

    private void start() {
        // Frees the current player so a new path replaces the old video instead of playing over
        // it.
        release();
        if (path == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setSurface(surface);
            player.setVolume(0f, 0f);
            player.setLooping(true);
            // Playback begins only once asynchronous preparation completes.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the texture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }
}
