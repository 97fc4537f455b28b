/*
 * Plays one looping on-demand video from a URL given in the arguments, with a thumbnail and a
 * progress bar. initViews builds the TXVodPlayer and, 500 ms later, starts loading the URL,
 * playing at once only if auto_play was set. Playback then follows page visibility:
 * setUserVisibleHint resumes or pauses and rewinds, and the player's prepared event resumes
 * playback if the page became visible before loading finished. onDestroy cancels the pending start
 * and stops the player.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.gj.basemodule.base.BaseMvpFragment;
import com.kuaikanhaozb.tv.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class VideoPlayFragment extends BaseMvpFragment {


    TXCloudVideoView videoView;
    ImageView thumbView;
    SeekBar progressBar;

    public static final String KEY_VIDEO_URL = "video_url";
    public static final String KEY_AUTO_PLAY = "auto_play";

    private String videoUrl;
    private boolean autoPlay;
    private TXVodPlayer player;
    private PlayCallback callback;
    /**
     * May be set before the player exists; the prepared event reads it to decide whether to
     * resume.
     */
    private boolean isVisibleToUser;
    /**
     * Held so onDestroy can cancel the delayed start if the fragment goes away within 500 ms.
     */
    private Disposable preloadDisposable;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_video_play;
    }

    @Override
    protected void initViews() {
        videoView = (TXCloudVideoView) rootView.findViewById(R.id.video_view);
        thumbView = (ImageView) rootView.findViewById(R.id.iv_play_thumb);
        progressBar = (SeekBar) rootView.findViewById(R.id.seek_bar_video_progress);
        videoUrl = getArguments().getString(KEY_VIDEO_URL);
        autoPlay = getArguments().getBoolean(KEY_AUTO_PLAY, false);

        // The player is created here, so setUserVisibleHint calls that come earlier find it null
        // and only record the flag.
        player = new TXVodPlayer(getContext());
        player.setPlayerView(videoView);
        // 1: 按视频比例显示
        player.setRenderMode(1);
        player.setLoop(true);
        //延迟500ms开始预加载
        preloadDisposable = Observable.timer(500L, TimeUnit.MILLISECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Runs on the main thread 500 ms after initViews, so several pages can be
                        // created before any of them starts loading.
                        playVideo(autoPlay);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Starts the URL without touching the auto-play setting, which keeps whatever playVideo last
     * set.
     */
    public void startPlayback() {
        player.startPlay(videoUrl);
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    /**
     * With autoPlay false the player only prepares the stream; the thumbnail is hidden anyway and
     * playback waits for a resume.
     */
    public void playVideo(boolean autoPlay) {
        if (videoUrl != null) {
            player.setAutoPlay(autoPlay);
            player.startPlay(videoUrl);
            thumbView.setVisibility(View.GONE);
            Log.w("VideoFragment", "preload url " + videoUrl);
        }
    }

    @Override
    protected void initListeners() {
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // Progress is scaled to thousandths of the duration, e.g. 15 of 60 seconds gives
                // 250; a zero duration is skipped to avoid dividing by it. The prepared branch
                // resumes playback only when the page is visible and not already playing.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // 播放进度
                    int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                    int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                    if (progressBar != null && duration > 0) {
                        progressBar.setProgress((int) (1f * progress / duration * 1000));
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    // 开始播放
                    thumbView.setVisibility(View.GONE);
                } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED && isVisibleToUser && !player.isPlaying()) {
                    // 点播准备完成，页面可见时恢复播放
                    player.resume();
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.w("VideoFragment", "VideoPlay setUserVisibleHint" + isVisibleToUser);
        // This can be called before initViews creates the player. The flag is still recorded so
        // the prepared event can resume playback later.
        this.isVisibleToUser = isVisibleToUser;
        if (player == null) {
            return;
        }
        // Hiding the page rewinds to the start and clears the bar, so the next time the page is
        // shown the video plays from the beginning.
        if (isVisibleToUser) {
            player.resume();
        } else {
            player.pause();
            player.seek(0);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onResume() {
        Log.w("VideoFragment", "VideoPlay onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.w("VideoFragment", "VideoPlay onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending start so it cannot run on a stopped player, then stops playback,
        // detaches the listener and releases the video view.
        if (preloadDisposable != null) {
            preloadDisposable.dispose();
        }
        if (player != null) {
            player.stopPlay(true);
            player.setVodListener(null);
        }

        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    public interface PlayCallback {
        void onEvent();
    }
}
