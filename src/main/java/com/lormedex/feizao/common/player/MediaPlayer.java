/*
 * Streams one URL at a time through a single android.media.MediaPlayer and reports each stage to
 * the registered PlayerEvents. play tears down any earlier player, builds a new one and prepares
 * it asynchronously. The prepared callback starts playback, and a main-thread task reports
 * progress while it plays. Errors, stop and release go through stopPlayer, which cancels progress
 * and releases the player; completion only cancels progress and clears the URL. Listener lists are
 * copied before each notification, so a listener may add or remove listeners from inside a
 * callback.
 */
package com.lormedex.feizao.common.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络音频播放器，用系统的 MediaPlayer 播放，事件交给 PlayerEvents
 */
public class MediaPlayer {

    /** 播放进度的回调间隔 */
    private static final long PROGRESS_INTERVAL = 500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerEvents> listeners = new ArrayList<>();
    private android.media.MediaPlayer player;
    private boolean prepared;
    private String url;

    /**
     * Reposts itself every PROGRESS_INTERVAL only while the player is prepared and playing, so the
     * loop ends by itself on completion; stopPlayer also removes it. For example, a 60-second
     * track yields about 120 onProgress calls.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                for (PlayerEvents listener : new ArrayList<>(listeners)) {
                    listener.onProgress(position, duration);
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /**
     * Package-private, so instances come from MediaPlayerManager.
     */
    MediaPlayer(Context context) {
        this.context = context;
    }

    /** 只保留这一个监听 */
    public void setPlayerEventsListener(PlayerEvents listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public void addListener(PlayerEvents listener) {
        // A listener already present, compared with equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerEvents listener) {
        listeners.remove(listener);
    }

    /** 当前播放的地址，停止后为 null */
    public String getUrl() {
        return url;
    }

    public void play(String url) {
        // stopPlayer clears url, so the new url must be stored after this call.
        stopPlayer();
        this.url = url;
        for (PlayerEvents listener : new ArrayList<>(listeners)) {
            listener.onLoading();
        }
        player = new android.media.MediaPlayer();
        // Kept in a local so the listeners below are set on this instance, even though the field
        // may change before they fire.
        final android.media.MediaPlayer current = player;
        try {
            current.setDataSource(url);
            current.setOnPreparedListener(mp -> {
                // Ignores a prepare that finishes on a player already replaced or stopped;
                // stopPlayer nulls the field before releasing it.
                if (mp != player) {
                    return;
                }
                prepared = true;
                for (PlayerEvents listener : new ArrayList<>(listeners)) {
                    listener.onPrepared();
                }
                mp.start();
                for (PlayerEvents listener : new ArrayList<>(listeners)) {
                    listener.onPlayStart();
                }
                handler.post(progressTask);
            });
            current.setOnCompletionListener(mp -> {
                if (mp != player) {
                    return;
                }
                // After completion the player is kept, not released. isPlaying turns false, and
                // the next play or stop releases it.
                handler.removeCallbacks(progressTask);
                this.url = null;
                for (PlayerEvents listener : new ArrayList<>(listeners)) {
                    listener.onCompletion();
                    listener.onPlayEnd();
                }
            });
            current.setOnErrorListener((mp, what, extra) -> {
                if (mp == player) {
                    fail(new Exception("play error " + what + "/" + extra));
                }
                // Returning true marks the error as handled, so the framework does not also call
                // the completion listener.
                return true;
            });
            current.prepareAsync();
        } catch (Exception e) {
            // setDataSource or prepareAsync may throw. fail releases the player and reports
            // onError, with no onPlayEnd.
            fail(e);
        }
    }

    private void fail(Exception e) {
        stopPlayer();
        for (PlayerEvents listener : new ArrayList<>(listeners)) {
            listener.onError(e);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void stop() {
        // This is true while the player is still preparing, so stopping during loading still sends
        // onPlayEnd.
        boolean wasPlaying = player != null;
        stopPlayer();
        if (wasPlaying) {
            for (PlayerEvents listener : new ArrayList<>(listeners)) {
                listener.onPlayEnd();
            }
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressTask);
        url = null;
        if (player != null) {
            android.media.MediaPlayer old = player;
            // The field is cleared before stop and release so that late callbacks from the old
            // player fail the identity checks in play.
            player = null;
            // stop is only called on a prepared player; a player that is still preparing is just
            // released.
            if (prepared) {
                old.stop();
            }
            old.release();
        }
        prepared = false;
    }

    /** 停止播放并移除全部监听 */
    public void release() {
        stopPlayer();
        // Unlike stop, release sends no onPlayEnd, because stopPlayer never notifies listeners.
        listeners.clear();
    }
}
