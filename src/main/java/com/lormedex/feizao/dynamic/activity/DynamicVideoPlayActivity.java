/*
 * Full-screen player page for one dynamic post's video, driving the player manager shared through
 * DynamicSource.playManager with the page that opened it. The static start methods open it only
 * when that shared manager exists, passing the post, a from-detail flag and whether the player was
 * playing. The base-class hooks find the views, read the intent and wire the listeners. onResume
 * then, after a 250 ms delay, attaches the player to the container, installs the event listener
 * and plays the post's URL. Like and greet events from EventBus update the held post, and
 * finishPlayback gives up or clears the shared manager before closing.
 */
package com.lormedex.feizao.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.common.VideoLifecycleHelper;
import com.lormedex.feizao.common.VideoStateCallback;
import com.lormedex.feizao.dynamic.DynamicSource;
import com.lormedex.feizao.dynamic.DynamicVideoPlayManager;
import com.lormedex.feizao.dynamic.event.DynamicEvent;
import com.lormedex.feizao.dynamic.model.DynamicBean;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.TimeUtils;
import com.orhanobut.logger.Logger;
import com.kuaikanhaozb.tv.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import tv.zenlemex.core.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicVideoPlayActivity extends BaseMFragmentActivity implements View.OnClickListener {

    /**
     * Request code passed when the comment action opens the detail page for a result.
     */
    public static final int REQUEST_CODE_DETAIL = 10;

    private static final String KEY_BEAN = "DYNAMIC_BEAN_KEY";
    private static final String KEY_POSITION = "DYNAMIC_POSITION_KEY";
    private static final String KEY_IS_FROM_DETAIL = "DYNAMIC_IS_FROM_DETAIL_KEY";
    private static final String KEY_IS_PLAYING = "DYNAMIC_IS_PLAYING_KEY";


    protected RelativeLayout backLayout;
    protected ImageView leftImage;
    protected TextView titleView;


    private DynamicBean dynamicBean;
    private ImageView playPauseButton;
    private ImageView statusIcon;
    private TextView progressText;
    private TextView durationText;
    private SeekBar seekBar;
    private LinearLayout controller;
    private FrameLayout videoContainer;
    private ImageView failIcon;
    private ProgressBar loadingBar;
    private boolean fromDetail;
    private boolean wasPlaying;

    /**
     * Player event listener built in bindListeners and handed to the manager in onResume; it
     * updates progress, loading and failure views.
     */
    private ITXVodPlayListener playListener;
    // 视频播放类
    private DynamicVideoPlayManager playerManager;
    /**
     * Set on the first play-begin event so that later loading events do not show the spinner
     * again.
     */
    private boolean playStarted;
    /**
     * True while the user drags the seek bar, so that player progress events do not move the thumb
     * under the finger.
     */
    private boolean seekTracking;
    private VideoLifecycleHelper lifecycleHelper;
    /**
     * Set in onStop; once true, onResume no longer re-attaches the player or restarts playback.
     */
    private boolean stopped = false;

    /**
     * 从 Activity 打开视频播放页
     */
    public static void startFromActivity(Activity activity, DynamicBean dynamicBean, boolean isFromDetail, View view) {
        // Returns without opening the page when no shared manager exists, because initViews takes
        // that same manager and the page relies on it.
        if (DynamicSource.playManager == null) return;
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.slide_right_in, R.anim.slide_left_out);
        Intent intent = new Intent(activity, DynamicVideoPlayActivity.class);
        // Activity A播放时跳转 还传播放状态
        if (DynamicSource.playManager.getPlayer() != null && DynamicSource.playManager.getPlayer().isPlaying()) {
            intent.putExtra(KEY_IS_PLAYING, true);
        }
        intent.putExtra(KEY_BEAN, dynamicBean);
        intent.putExtra(KEY_IS_FROM_DETAIL, isFromDetail);
        ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
    }

    public static void startFromFragment(Fragment fragment, DynamicBean beanList, boolean isFromDetail, int position, View view) {
        // Same guard and extras as startFromActivity, but launched from the fragment's context
        // with the same slide animations.
        if (DynamicSource.playManager == null) return;
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(fragment.getActivity(), R.anim.slide_right_in, R.anim.slide_left_out);
        Intent intent = new Intent(fragment.getContext(), DynamicVideoPlayActivity.class);
        // Fragment A播放时跳转 还传播放状态
        if (DynamicSource.playManager.getPlayer() != null && DynamicSource.playManager.getPlayer().isPlaying()) {
            intent.putExtra(KEY_IS_PLAYING, true);
        }
        intent.putExtra(KEY_BEAN, beanList);
        intent.putExtra(KEY_IS_FROM_DETAIL, isFromDetail);
        ActivityCompat.startActivity(fragment.getContext(), intent, activityOptionsCompat.toBundle());
    }

    @Override
    protected void initLifecycleHelper() {
        // Routes interruption and suspension callbacks into pausePlayback, so they get the same
        // paused UI as onPause; the helper is released in onDestroy.
        lifecycleHelper = new VideoLifecycleHelper(new VideoStateCallback() {
            @Override
            public void pause() {
                pausePlayback();
            }

            @Override
            public void onInterrupted() {
                pause();
            }

            @Override
            public void onSuspended() {
                pause();
            }
        });
        lifecycleHelper.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_video_play;
    }

    @Override
    public void initViews() {

        // The isRegistered check keeps a repeated initViews call from registering twice, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        backLayout = findViewById(R.id.rlBack);
        leftImage = findViewById(R.id.ivLeftImage);

        videoContainer = findViewById(R.id.flVideo);
        playPauseButton = findViewById(R.id.ivPlayOrPause);
        statusIcon = findViewById(R.id.ivStatus);
        progressText = findViewById(com.lormedex.feizao.R.id.tvProgress);
        durationText = findViewById(R.id.tvDuration);
        seekBar = findViewById(R.id.seek_bar_video_progress);
        controller = findViewById(R.id.llController);
        failIcon = findViewById(R.id.ivLoadFail);
        loadingBar = findViewById(R.id.loading);

        // Keeps a local reference to the shared manager; initData and the click handlers use it,
        // so this must run before them.
        playerManager = DynamicSource.playManager;


    }

    @Override
    protected void bindListeners() {
        backLayout.setOnClickListener(this);
        playListener = new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS); // 播放进度
                    int totalDuration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);//视频总时长
                    // The duration and progress values are scaled by 1000 before being formatted
                    // as mm:ss.
                    durationText.setText(TimeUtils.formatDuration(totalDuration * 1000, "mm:ss"));
                    progressText.setText(TimeUtils.formatDuration(progress * 1000, "mm:ss"));
                    Logger.d("进度变了被腾讯改变了.....   " + progress + " , seekbarTracking = " + seekTracking);
                    if (!seekTracking && seekBar != null) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            // Maps progress onto a 0 to 1000 scale, e.g. 30 of 120 gives 250; a
                            // total of 0 with progress 0 makes the float division NaN, which casts
                            // to 0.
                            seekBar.setProgress((int) (progress / (float) totalDuration * 1000), true);
                        } else {
                            seekBar.setProgress((int) (progress / (float) totalDuration * 1000));
                        }
                    }

                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) { //开始播放
                    failIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.btn_video_jdt_stop);
                    playStarted = true;
                } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT || event == -2305 || event == -2303 || event == -2307) { // 加载失败
                    failIcon.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                    // Only shows the spinner before the first begin event, so rebuffering mid-play
                    // leaves the view alone.
                    if (!playStarted) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_VOD_LOADING_END) {
                    failIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                }


            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {
            }
        };


        // Tapping the video toggles the controller bar between visible and gone.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.getVisibility() == View.VISIBLE) {
                    controller.setVisibility(View.GONE);
                    updateControls();
                } else {
                    controller.setVisibility(View.VISIBLE);
                    updateControls();

                }
            }
        });

        statusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status icon is shown only while paused, so tapping it resumes and switches
                // the button to its stop image.
                playerManager.resume(true);
                statusIcon.setVisibility(View.GONE);
                playPauseButton.setImageResource(R.drawable.btn_video_jdt_stop);

            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status icon visibility serves as the paused state: visible means resume,
                // otherwise the click pauses through resumePlayback.
                if (statusIcon.getVisibility() == View.VISIBLE) {
                    playerManager.resume(true);
                    statusIcon.setVisibility(View.GONE);
                    playPauseButton.setImageResource(R.drawable.btn_video_jdt_stop);

                } else {
                    resumePlayback();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
                Logger.d("---> seekbar Tracking  true");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerManager.getPlayer() != null) {
                    // Converts the bar position back to a seek time using the player's duration
                    // and rounds up, e.g. 500 of 1000 with a duration of 61 gives ceil(30.5) = 31.
                    int currentProtress = (int) Math.ceil((float) seekBar.getProgress() / seekBar.getMax() * playerManager.getPlayer().getDuration());
                    playerManager.getPlayer().seek(currentProtress);
                    Logger.d("---> seekbar seek and  Tracking false : " + currentProtress);
                }
                // Cleared even when there is no player, so progress events can move the bar again.
                seekTracking = false;

            }
        });


    }

    /**
     * Despite its name, pauses the shared player, shows the status icon and sets the button to its
     * play image; it does nothing once playerManager has been cleared.
     */
    private void resumePlayback() {
        if (playerManager != null) {
            playerManager.pause(true);
            statusIcon.setVisibility(View.VISIBLE);
            playPauseButton.setImageResource(R.drawable.btn_video_jdt_play);
        }


    }


    @Override
    protected void initData(Bundle args) {
        // The post must be present, because onResume reads its video URL without a null check.
        dynamicBean = getIntent().getParcelableExtra(KEY_BEAN);
        fromDetail = getIntent().getBooleanExtra(KEY_IS_FROM_DETAIL, false);
        wasPlaying = getIntent().getBooleanExtra(KEY_IS_PLAYING, false);//确定从上一个页面跳转时是否还在播放中
        // Needs playerManager from initViews, so initViews must have run first.
        playerManager.setActive(true);

    }

    private void updateControls() {
    }


    @Override
    public void onClick(View v) {

        // Rapid repeated clicks are dropped before any action runs.
        if (ToastUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rlBack:
                onBackPressed();
                break;

            case R.id.ll_comment: // 点评
                // Opened from the detail page, going back returns there instead of stacking
                // another detail page.
                if (fromDetail) {
                    onBackPressed();
                } else {
                    // Opens the detail page for a result, passing the current post.
                    DynamicDetailActivity.Companion.startForResult(mActivity, dynamicBean, true, REQUEST_CODE_DETAIL);
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishPlayback so the shared manager is handled and the reverse slide
        // animation is used.
        finishPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!stopped) {
            // Player setup is delayed by 250 ms and skipped after onStop; playback starts from the
            // post's URL on each resume that passes the check.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playerManager != null) {
                        // 视频控件添加到容器
                        playerManager.attachTo(videoContainer);
                        // 监听控制消息变化
                        playerManager.setPlayListener(playListener);
                        // Unmutes explicitly, because the shared player may have been muted by the
                        // page that launched this one.
                        playerManager.getPlayer().setMute(false);
                        // 第一次播放
                        playerManager.play(dynamicBean.getVideoInfo().getVideoUrl(), true, true);

                        playerManager.getPlayer().setRenderMode(1);
                    }
                }
            }, 250);


        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters only if registered, matching the guarded register in initViews.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
        // 生命周期控制
        lifecycleHelper.release();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(DynamicEvent dynamicEvent) {
        // Type 3 marks the post as greeted; type 1 adds or removes one like; other types are
        // ignored, and a repeated like event changes the count again.
        if (dynamicEvent.type == 3) {
            dynamicBean.setManualGreet(true);
        } else if (dynamicEvent.type == 1) {
            if (dynamicEvent.isLike) {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() + 1);
                dynamicBean.setLike(true);

            } else {
                dynamicBean.setLikeNum(dynamicBean.getLikeNum() - 1);
                dynamicBean.setLike(false);
            }
        }


    }


    /**
     * 退回前一页面
     */
    public void finishPlayback() {
        if (playerManager != null) {
            // The manager decides whether it should be released; if so the shared slot is cleared
            // so the start methods stop opening this page until it is set again.
            if (playerManager.shouldRelease()) {
                DynamicSource.playManager = null; // 清除当前播放管理器
            }
            // Clearing the local reference makes the later onPause call to pausePlayback skip all
            // player calls.
            playerManager = null;
        }
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page pauses the player and shows the paused UI.
        pausePlayback();
    }

    private void pausePlayback() {
        // Shows the paused UI and pauses the player first, then tells the manager its host paused;
        // both are skipped when playerManager is null.
        resumePlayback();
        if (playerManager != null) {
            playerManager.onHostPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Prevents the delayed setup in onResume from running again when the page comes back.
        stopped = true;
    }

}
