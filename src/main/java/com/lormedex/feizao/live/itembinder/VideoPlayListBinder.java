/*
 * Binds each PersonVideo to a full-size list item that owns its own TXVodPlayer, created on first
 * bind and reused afterwards. bindVideo sets overlays from the video and the binder flags. It then
 * either stops playback in manage mode, restores or parks a URL already loaded, or shows the cover
 * and starts a new URL after 500 ms. The player listener, attached last, drives progress, the
 * spinner and error callbacks. Only the item whose adapter position equals selectedPosition keeps
 * playing; others are rewound and paused once playback begins. currentHolder tracks that item for
 * outside pause or resume, and button taps go to the PlayListCallback.
 */
package com.lormedex.feizao.live.itembinder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.gj.basemodule.utils.LogUtils;
import com.kuaikanhaozb.tv.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

import tv.zenlemex.core.util.ToastUtils;

public class VideoPlayListBinder extends ItemViewBinder<PersonVideo, VideoPlayListBinder.VideoPlayListHolder> {

    private Context context;

    /**
     * The item last seen playing as the selected one. It is set when a selected item rebinds with
     * its URL already loaded, when its playback begins, or through setCurrentHolder.
     */
    private VideoPlayListHolder currentHolder;

    private PlayListCallback listener;
    /**
     * Adapter position allowed to play, defaulting to 0. bindVideo and the player listener compare
     * each holder's position against it; setting it here triggers no rebind.
     */
    private int selectedPosition;
    /**
     * When true, binding stops and releases playback instead of starting it. The delayed start
     * also skips its video if this turned true during the 500 ms wait.
     */
    private boolean manageMode;

    /**
     * Whether delete and download buttons may appear; it is read only while binding.
     */
    private boolean showActions;

    /**
     * A single config shared by every holder's player, so all of them use the same disk cache.
     */
    private TXVodPlayConfig playConfig;

    public VideoPlayListBinder(Context context) {
        this.context = context;
        playConfig = new TXVodPlayConfig();
        // The cache lives in videoCache under the app's files directory and holds at most 10 items
        // across all players.
        playConfig.setCacheFolderPath(ToastUtils.getContext().getFilesDir().getAbsolutePath() + "/videoCache");
        playConfig.setMaxCacheItems(10);
    }

    @NonNull
    @Override
    protected VideoPlayListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected VideoPlayListHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VideoPlayListHolder(inflater.inflate(R.layout.view_video_play_list, null));
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoPlayListHolder holder, @NonNull PersonVideo item) {
        bindVideo(holder, item);
    }

    public void setManageMode(boolean mode) {
        manageMode = mode;
        // Rebinds every item so each one enters or leaves the manage branch of bindVideo right
        // away.
        getAdapter().notifyDataSetChanged();
    }

    public void setListener(PlayListCallback listener) {
        this.listener = listener;
    }

    protected void bindVideo(@NonNull VideoPlayListHolder holder, @NonNull PersonVideo video) {
        // Created once per holder and kept across rebinds; config, view, render mode and looping
        // are applied only at creation.
        if (holder.player == null) {
            holder.player = new TXVodPlayer(context);
            holder.player.setConfig(playConfig);
            holder.player.setPlayerView(holder.playerView);
            holder.player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            holder.player.setLoop(true);
        }
        // Shown on every bind; the branches below or later player events hide it again.
        holder.loadingBar.setVisibility(View.VISIBLE);

        // 审核中
        if ("0".equals(video.status)) {
            holder.reviewText.setVisibility(View.VISIBLE);
        } else {
            holder.reviewText.setVisibility(View.GONE);
        }

        // 操作按钮
        if (showActions) {
            // Delete shows whenever actions are on; download is additionally hidden while status
            // is "0".
            holder.deleteButton.setVisibility(View.VISIBLE);
            // 下载
            if ("0".equals(video.status)) {
                holder.downloadButton.setVisibility(View.GONE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
        }

        // 下载中
        if (video.downLoadStatus == 1) {
            holder.downloadingText.setVisibility(View.VISIBLE);
        } else {
            holder.downloadingText.setVisibility(View.GONE);
        }

        // Position at bind time, used for the selected check in the already-loaded branch.
        final int position = getPosition(holder);

        // Manage mode stops the player, detaches its listener, destroys the view and forgets the
        // URL. Leaving manage mode then falls into the new-URL branch and reloads; the listener is
        // attached again at the end of this method.
        if (manageMode) {
            if (holder.player != null) {
                holder.player.stopPlay(true);
                holder.player.setVodListener(null);
            }
            if (holder.playerView != null) {
                holder.playerView.onDestroy();
            }
            holder.videoUrl = null;
        } else if (!TextUtils.isEmpty(holder.videoUrl) && TextUtils.equals(holder.videoUrl, video.url)) {
            // 当前已经开始播放
            if (selectedPosition == position) {
                // Same URL already loaded and this item is selected: restore the pause or play
                // state the user last chose, recorded in holder.paused.
                if (holder.paused) {
                    holder.player.pause();
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.loadingBar.setVisibility(View.GONE);
                } else {
                    holder.player.resume();
                    holder.playButton.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.GONE);
                }
                currentHolder = holder;
            } else {
                // Same URL but not selected: rewind, clear progress and pause, so it starts from
                // the beginning if it becomes selected later.
                holder.player.seek(0);
                holder.progressBar.setProgress(0);
                holder.player.pause();
                holder.loadingBar.setVisibility(View.GONE);
            }
        } else {
            // New or changed URL: record it and reset the pause state before loading.
            holder.videoUrl = video.url;
            holder.position = position;
            holder.paused = false;
            holder.playButton.setVisibility(View.GONE);
            // 重置缩略图
            Glide.with(context).clear(holder.thumbView);
            holder.thumbView.setImageDrawable(null);
            holder.thumbView.setVisibility(View.VISIBLE);
            Glide.with(context).load(video.cover).into(holder.thumbView);

            // After 500 ms on the io scheduler, the callback runs on the main thread and starts
            // the player with autoplay, unless manage mode was switched on meanwhile. Example: a
            // holder bound at position 2 while selectedPosition is 0 starts loading; the
            // PLAY_BEGIN handler then rewinds and pauses it, so it waits at the start until
            // selected.
            Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long l) throws Exception {
                    if (!manageMode) {
                        preloadVideo(holder.player, position == 0, video.url);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }

        // 下载
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            // Listeners are replaced on every bind, so a click reports the video from the latest
            // bind; clicks do nothing while no callback is set.
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(video);
                }
            }
        });

        // 分享
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(video);
                }
            }
        });

        // 删除
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(video);
                }
            }
        });

        // 控制播放
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles play and pause and records the choice in holder.paused, so a later
                // rebind of the selected item keeps it.
                if (holder.player.isPlaying()) {
                    holder.player.pause();
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.paused = true;
                } else {
                    holder.player.resume();
                    holder.playButton.setVisibility(View.GONE);
                    holder.paused = false;
                }
            }
        });

        // Attached on every bind, replacing the previous listener, including the one cleared in
        // manage mode.
        bindPlayerListener(holder);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Turns on autoplay and starts the URL; a null URL does nothing.
     */
    public void preloadVideo(TXVodPlayer player, boolean auto, String url) {
        if (url != null) {
            player.setAutoPlay(true);
            player.startPlay(url);

            Log.w("VideoFragment", "preload url " + url);
        }
    }

    private void bindPlayerListener(VideoPlayListHolder holder) {
        holder.player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // Progress is scaled by duration to thousandths; for example, progress 15 with
                    // duration 60 gives 1f*15/60*1000 = 250.
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    // 进度条
                    if (holder.progressBar != null) {
                        holder.progressBar.setProgress((int) (1f * progress / duration * 1000));
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                    // 不处理
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    // When playback begins, a non-selected item is rewound and paused at once. The
                    // selected one instead hides the play button and cover, becomes currentHolder
                    // and notifies the callback.
                    holder.loadingBar.setVisibility(View.GONE);
                    if (getPosition(holder) != selectedPosition) {
                        holder.player.seek(0);
                        holder.player.pause();
                    } else {
                        holder.playButton.setVisibility(View.GONE);
                        // isShown skips the hide and the log when the cover is already hidden.
                        if (holder.thumbView.isShown()) {
                            holder.thumbView.setVisibility(View.INVISIBLE);
                            LogUtils.log("VideoPlay", "ivPlayThumb hide " + holder);
                        }
                        currentHolder = holder;
                        if (listener != null) {
                            listener.onPlayStarted();
                        }
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                    // 不处理
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    holder.loadingBar.setVisibility(View.GONE);
                    // Errors reach the callback only for the selected item; items loading in the
                    // background just hide the spinner.
                    if (getPosition(holder) == selectedPosition && listener != null) {
                        listener.onPlayError(context.getString(com.lormedex.feizao.R.string.video_play_error_net_inviable));
                    }
                } else if (event == -2305
                        || event == -2303
                        || event == -2307) {

                    // These three numeric event codes get the same handling and message as a
                    // general playback failure.
                    holder.loadingBar.setVisibility(View.GONE);
                    if (getPosition(holder) == selectedPosition && listener != null) {
                        listener.onPlayError(context.getString(com.lormedex.feizao.R.string.video_play_fail));
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                    // The spinner follows the player's loading start and loading end events.
                    holder.loadingBar.setVisibility(View.VISIBLE);
                } else if (event == TXLiveConstants.PLAY_EVT_VOD_LOADING_END) {
                    holder.loadingBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {

            }
        });
    }

    public void setCurrentHolder(VideoPlayListHolder holder) {
        currentHolder = holder;
    }

    public VideoPlayListHolder getCurrentHolder() {
        return currentHolder;
    }

    /**
     * Takes effect on the next bind of each item; nothing is refreshed here.
     */
    public void setShowActions(boolean show) {
        showActions = show;
    }

    /**
     * Receives button taps with the bound video and playback notices. onPlayStarted fires when the
     * selected item's playback begins, and onPlayError gets an already resolved message string.
     */
    public interface PlayListCallback {
        void onDownloadClick(PersonVideo video);

        void onShareClick(PersonVideo video);

        void onDeleteClick(PersonVideo video);

        default void onPlayStarted() {
        }

        default void onPlayStopped() {
        }

        void onPlayError(String message);
    }


    /**
     * Holds the item views and per-item playback state. player stays null until the first
     * bindVideo, so resumePlayback and the pause methods require a prior bind.
     */
    public static class VideoPlayListHolder extends RecyclerView.ViewHolder {
        TXCloudVideoView playerView;
        SeekBar progressBar;
        ProgressBar loadingBar;
        ImageView thumbView;
        TextView reviewText;
        ImageView deleteButton;
        ImageView shareButton;
        ImageView downloadButton;
        ImageView playButton;
        TextView downloadingText;

        /**
         * URL the player was last started with; null or a different URL makes the next bind
         * reload.
         */
        String videoUrl;
        TXVodPlayer player;
        /**
         * Whether the user paused by tapping; read when the selected item rebinds.
         */
        boolean paused;
        int position;

        public VideoPlayListHolder(@NonNull View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.video_view);
            progressBar = itemView.findViewById(R.id.seek_bar_video_progress);
            // Disabled so the bar only displays progress and cannot be dragged.
            progressBar.setEnabled(false);
            thumbView = itemView.findViewById(R.id.iv_play_thumb);
            reviewText = itemView.findViewById(R.id.tv_video_play_under_review);
            deleteButton = itemView.findViewById(R.id.iv_video_play_delete);
            shareButton = itemView.findViewById(R.id.iv_video_play_share);
            downloadButton = itemView.findViewById(R.id.iv_video_play_download);
            playButton = itemView.findViewById(R.id.iv_video_play);
            downloadingText = itemView.findViewById(R.id.tv_video_downloading);
            loadingBar = itemView.findViewById(R.id.pb_loading);
            // Set here because createHolder inflates without a parent, which drops the layout's
            // root params; the item fills the list.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void resumePlayback() {
            player.resume();
            playButton.setVisibility(View.GONE);
            paused = false;
        }

        public void pausePlayback() {
            pauseAndReset(false);
        }

        /**
         * Pauses, and unless keepVideo is true also seeks to 0 and clears the progress bar;
         * pausePlayback always takes that reset path.
         */
        public void pauseAndReset(boolean keepVideo) {
            player.pause();
            if (!keepVideo) {
                player.seek(0);
                progressBar.setProgress(0);
            }
        }
    }
}
