/*
 * Owns one VOD player and one video surface, which move between dynamic cards in a list or into a
 * play page's container, so at most one video plays at a time. bindView gives the surface to a
 * card and tears down the card that had it before. play starts a URL or resumes it and tells the
 * bound card to show playback. The pausedByUser flag stops a later resume from restarting video
 * the user paused, and release stops the player and unbinds the card.
 */
package com.lormedex.feizao.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView;

/**
 * 动态视频播放管理：一个播放器与一块画面，跟着要播放的动态卡片（或播放页的容器）移动
 */
public class DynamicVideoPlayManager {

    private final TXVodPlayer player;
    private final TXCloudVideoView videoView;
    private DynamicItemView itemView;
    private String playingUrl;
    private int playingPosition = -1;
    /** 播放页正在使用 */
    private boolean active;
    /** 用户在播放页手动暂停 */
    private boolean pausedByUser;

    private DynamicVideoPlayManager(Context context) {
        // The player is built on the application context, while the surface is a View and takes
        // the given context.
        player = new TXVodPlayer(context.getApplicationContext());
        videoView = new TXCloudVideoView(context);
        player.setPlayerView(videoView);
    }

    public static DynamicVideoPlayManager newInstance(Context context) {
        return new DynamicVideoPlayManager(context);
    }

    public TXVodPlayer getPlayer() {
        return player;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    /** 当前绑定的卡片在列表中的位置，未绑定为 -1 */
    public int getPlayingPosition() {
        return playingPosition;
    }

    /** 把画面移到卡片的视频容器里，原来的卡片恢复封面 */
    public void bindView(DynamicItemView view, FrameLayout layout) {
        // Rebinding the same card skips the teardown, so the surface is only moved if the
        // container has changed.
        if (itemView != null && itemView != view) {
            itemView.stopPlay();
            itemView.destroyView();
        }
        itemView = view;
        playingPosition = view.getPosition();
        attachTo(layout);
    }

    /** 把画面移到给定容器 */
    public void attachTo(FrameLayout container) {
        if (container == null || videoView.getParent() == container) {
            return;
        }
        // Detaches the surface from its previous parent first, because a View can have only one
        // parent and addView would throw otherwise.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        container.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void setPlayListener(ITXVodPlayListener listener) {
        player.setVodListener(listener);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void play(String url, boolean loop) {
        play(url, loop, false);
    }

    /** 同一地址正在播放时不重新开始，force 为 true 时总是从头播放 */
    public void play(String url, boolean loop, boolean force) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        pausedByUser = false;
        // The same URL with a loaded player resumes in place. For example, calling play(u, true)
        // twice continues playback, while play(u, true, true) restarts from the beginning and
        // applies loop again.
        if (!force && TextUtils.equals(url, playingUrl) && player.getPlayUrl() != null) {
            player.resume();
        } else {
            player.setLoop(loop);
            player.startPlay(url);
            playingUrl = url;
        }
        if (itemView != null) {
            itemView.startPlay();
        }
    }

    /** 封面决定的画面模式，只对正在播放的地址生效 */
    public void setRenderMode(int renderMode, String url) {
        // An empty url applies the mode in every case. A url for a different video is ignored, so
        // a stale cover cannot change the mode of the current video.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, playingUrl)) {
            player.setRenderMode(renderMode);
        }
    }

    /**
     * This pause also makes the bound card stop its playback display, unlike pause(boolean) and
     * onHostPause, which only pause the player.
     */
    public void pause() {
        player.pause();
        if (itemView != null) {
            itemView.stopPlay();
        }
    }

    /** byUser：播放页上用户点了暂停，回到前台时不自动继续 */
    public void pause(boolean byUser) {
        pausedByUser = byUser;
        player.pause();
    }

    public void resume() {
        // Nothing resumes if no URL has played or the user paused, so coming back to the
        // foreground keeps a user pause.
        if (playingUrl != null && !pausedByUser) {
            player.resume();
        }
    }

    public void resume(boolean byUser) {
        // Only a user resume clears the user-pause flag; resume(false) acts like resume().
        if (byUser) {
            pausedByUser = false;
        }
        resume();
    }

    /** 播放页退到后台 */
    public void onHostPause() {
        player.pause();
    }

    /** 播放页关闭时：不是列表带过来的播放器（列表里没有绑定卡片）就释放 */
    public boolean shouldRelease() {
        return itemView == null;
    }

    public void release() {
        player.stopPlay(true);
        playingUrl = null;
        playingPosition = -1;
        active = false;
        // Clearing itemView here makes shouldRelease return true afterwards.
        if (itemView != null) {
            itemView.stopPlay();
            itemView.destroyView();
            itemView = null;
        }
    }
}
