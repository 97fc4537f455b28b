/*
 * Shows a vehicle-ticket card with an icon, a title, a 0–100 progress bar, an mm:ss countdown, an
 * unread dot and a close button, and shrinks the card away when a round ends. A round goes
 * prepareProgress, then startCountdown and updateProgress as pushes arrive, then finishProgress.
 * prepareProgress, startCountdown, finishProgress and detach all clear the one main-thread Handler
 * before acting, so only one countdown chain runs at a time. Scale and alpha are reset both when a
 * round is prepared and when the shrink ends, so the same view can be shown again.
 */
package com.lormedex.feizao.live.ui;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.LiveTicket;
import com.lormedex.feizao.live.model.OnTicketProgress;

import java.util.Locale;

/**
 * 座驾门票的大图标：图标、标题、进度条和倒计时、未读红点、关闭按钮。进度结束后缩小消失（动画结束回调 setAnimatorAdapter 给的监听）
 */
public class LiveDriverLayout extends RelativeLayout {

    /** 收起动画时长 */
    static final int SHRINK_DURATION = 400;

    private final ImageView iconImage;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final TextView countdownText;
    private final View unreadDot;
    /**
     * Carries the countdown ticks on the main thread; removeCallbacksAndMessages(null) drops every
     * queued tick at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ticketId;
    /**
     * Seconds still to show; tick prints the value and then decrements it, so it drops by one each
     * second until it reaches 0.
     */
    private int countdown;
    private OnCloseDriverLayoutListener closeListener;
    private AnimatorListenerAdapter animatorAdapter;

    public LiveDriverLayout(Context context) {
        this(context, null);
    }

    public LiveDriverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_roomviews_live_driver, this, true);
        iconImage = findViewById(R.id.iv_driver_icon);
        titleText = findViewById(R.id.tv_driver_title);
        progressBar = findViewById(R.id.pb_driver);
        countdownText = findViewById(R.id.tv_driver_countdown);
        unreadDot = findViewById(R.id.iv_driver_unread);
        // The close button only forwards to the listener; with no listener set, a tap does
        // nothing.
        findViewById(R.id.iv_driver_close).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onCloseDriverLayout();
            }
        });
        // Matches the 0..100 clamp in setProgress, so every value is a percentage.
        progressBar.setMax(100);
    }

    public void setData(LiveTicket ticket) {
        LiveTicket.Icon icon = ticket.getIcon();
        if (icon != null) {
            ImageLoader.getInstance().loadImage(getContext(), iconImage, icon.getPic());
            titleText.setText(icon.getTitle());
        }
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getTicketId() {
        return ticketId;
    }

    /** 有门票可查询；"0" 为已查询过 */
    public boolean hasTicketId() {
        // Null, empty and "0" all count as no ticket. For example, "0" returns false and "17"
        // returns true.
        return !TextUtils.isEmpty(ticketId) && !"0".equals(ticketId);
    }

    public void setLargeUnreadVisible(boolean visible) {
        unreadDot.setVisibility(visible ? VISIBLE : GONE);
    }

    /** 有未看的结果（红点亮着） */
    public boolean hasNewResult() {
        // The dot's visibility is the only record of an unseen result; no separate flag is kept.
        return unreadDot.getVisibility() == VISIBLE;
    }

    public void setOnCloseDriverLayoutListener(OnCloseDriverLayoutListener listener) {
        closeListener = listener;
    }

    public void setAnimatorAdapter(AnimatorListenerAdapter adapter) {
        animatorAdapter = adapter;
    }

    /** 推送的进度（0~100） */
    public void updateProgress(OnTicketProgress progress) {
        if (progress != null) {
            setProgress(progress.progress);
        }
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 130 shows as 100 and -5 shows as 0.
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    /** 新一轮：进度归零，显示进度条 */
    public void prepareProgress() {
        // Drops any pending tick so an old countdown cannot write into the cleared text.
        handler.removeCallbacksAndMessages(null);
        // Restores any scale or fade left below 1 by an earlier shrink.
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        setProgress(0);
        progressBar.setVisibility(VISIBLE);
        countdownText.setVisibility(VISIBLE);
        countdownText.setText("");
    }

    /** 倒计时，秒 */
    public void startCountdown(int seconds) {
        handler.removeCallbacksAndMessages(null);
        // A negative input becomes 0, which shows 00:00 once and schedules nothing.
        countdown = Math.max(0, seconds);
        // The first tick runs synchronously, so the text updates at once instead of after a
        // second.
        tick.run();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Splits the remaining seconds into minutes and seconds: 125 shows as 02:05. Minutes
            // are not capped, so 6000 shows as 100:00.
            countdownText.setText(String.format(Locale.US, "%02d:%02d", countdown / 60, countdown % 60));
            // Stops at zero: starting from 2, the texts are 00:02, 00:01 and 00:00, and then
            // nothing more is posted.
            if (countdown > 0) {
                countdown--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** 本轮结束：停止倒计时，缩小淡出 */
    public void finishProgress() {
        handler.removeCallbacksAndMessages(null);
        // Only the countdown is hidden; the progress bar stays visible through the shrink.
        countdownText.setVisibility(GONE);
        AnimatorSet shrink = new AnimatorSet();
        shrink.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0f),
                ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f));
        shrink.setDuration(SHRINK_DURATION);
        // Attached only to this shrink; the caller's listener is how the owner learns that the
        // card has shrunk.
        if (animatorAdapter != null) {
            shrink.addListener(animatorAdapter);
        }
        // Puts scale and alpha back to 1 at the end, so the view itself stays visible at full
        // size; any hiding has to come from the caller's listener.
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
                setAlpha(1f);
            }
        });
        shrink.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending ticks so the Runnable, which holds this view, does not run after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public interface OnCloseDriverLayoutListener {
        void onCloseDriverLayout();
    }
}
