/*
 * Runs live-room danmaku on the main thread. A DanmakuManager keeps a bounded FIFO queue and a
 * list of channels, and hands the oldest message to each idle channel. A channel inflates one item
 * and scrolls it in from the right for a fixed time. It then clears itself and asks its manager to
 * dispatch again, so channels pull work as they free up. clear and release stop every channel
 * without restarting this flow.
 */
package com.lormedex.feizao.danmu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 直播间弹幕：DanmakuManager 排队分发弹幕，每条弹道（DanmakuChannel，布局中的 View）同一时间滚动一条，
 * 滚完再取下一条；广播弹道（BroadcastDanmakuChannel）用于全站广播
 */
public final class DanmuBase {

    /**
     * Only a holder for the nested classes.
     */
    private DanmuBase() {
    }

    /**
     * 一条弹幕，保留原始 JSON（点击弹幕时作为 View 的 tag 交给直播间）
     */
    public static class DanmakuMessage {
        public final JSONObject json;
        /** 弹幕类型 btype，缺省为 -1 */
        public final int type;
        public final String uid;
        public final String nickname;
        public final String headPic;
        public final String content;

        /**
         * optString returns an empty string, never null, for a missing key, and optInt falls back
         * to -1, so sparse JSON still builds a message.
         */
        public DanmakuMessage(JSONObject json) {
            this.json = json;
            this.type = json.optInt("btype", -1);
            this.uid = json.optString("uid");
            this.nickname = json.optString("nickname");
            this.headPic = json.optString("headPic");
            this.content = json.optString("msg");
        }
    }

    /**
     * 弹幕调度：按加入顺序把排队的弹幕交给空闲的弹道
     */
    public static class DanmakuManager {
        /** 最多排队的弹幕数，超出时丢弃最早的 */
        public static final int MAX_QUEUE = 100;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<DanmakuChannel> channels = new ArrayList<>();
        private final LinkedList<DanmakuMessage> queue = new LinkedList<>();

        /**
         * Sets the back-reference that lets the channel pull its next message; channels added
         * earlier are offered messages first.
         */
        public void addChannel(DanmakuChannel channel) {
            channel.manager = this;
            channels.add(channel);
        }

        public void addDanmaku(final DanmakuMessage message) {
            // Calls from other threads are reposted to the main thread, so the queue and views are
            // only touched there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(() -> addDanmaku(message));
                return;
            }
            queue.offer(message);
            // Trims from the head: with 100 queued, the 101st message pushes out the oldest.
            if (queue.size() > MAX_QUEUE) {
                queue.poll();
            }
            dispatch();
        }

        /** 排队中的弹幕数 */
        public int getPendingCount() {
            return queue.size();
        }

        /**
         * Walks channels in the order they were added and gives the queue head to each idle one,
         * stopping once the queue is empty. For example, with three channels, the second busy and
         * two messages queued, the first and third each take one.
         */
        void dispatch() {
            for (DanmakuChannel channel : channels) {
                if (queue.isEmpty()) {
                    return;
                }
                if (!channel.isRunning()) {
                    channel.show(queue.poll());
                }
            }
        }

        /** 清空排队的弹幕并停止正在滚动的弹幕 */
        public void clear() {
            // Stopping does not dispatch, so channels stay idle until the next addDanmaku.
            queue.clear();
            for (DanmakuChannel channel : channels) {
                channel.stop();
            }
        }

        public void release() {
            clear();
            for (DanmakuChannel channel : channels) {
                channel.manager = null;
            }
            channels.clear();
            // Drops addDanmaku reposts still waiting on the main thread.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 一条弹道：从右向左滚动一条弹幕，滚动中 tag 为该弹幕的 JSON
     */
    public static class DanmakuChannel extends FrameLayout {
        /** 滚过一屏的时长 */
        private static final long SCROLL_DURATION = 6000L;

        DanmakuManager manager;
        private View itemView;
        private ObjectAnimator animator;
        /**
         * A single Runnable instance, so removeCallbacks in stop finds the one posted by show.
         */
        private final Runnable finishTask = this::finish;

        public DanmakuChannel(Context context) {
            super(context);
        }

        public DanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * A channel is busy from show until finish or stop clears itemView.
         */
        public boolean isRunning() {
            return itemView != null;
        }

        /** 弹幕条的布局 */
        protected int getItemLayout() {
            return R.layout.item_danmu;
        }

        void show(DanmakuMessage message) {
            itemView = LayoutInflater.from(getContext()).inflate(getItemLayout(), this, false);
            ImageView avatar = itemView.findViewById(R.id.danmu_avatar);
            if (!TextUtils.isEmpty(message.headPic)) {
                ImageLoader.getInstance().loadImage(getContext(), avatar, message.headPic);
            }
            ((TextView) itemView.findViewById(R.id.danmu_nickname)).setText(message.nickname);
            ((TextView) itemView.findViewById(R.id.danmu_content)).setText(message.content);
            addView(itemView);
            // The tag carries the message JSON while the item scrolls; finish and stop set it back
            // to null.
            setTag(message.json);
            setVisibility(VISIBLE);

            // Measured before layout so its width is known for the end position.
            itemView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Starts from the wider of the channel and the screen, so the item begins off screen
            // even before the channel is laid out. For example, on a 1080-pixel screen a 400-pixel
            // item moves from 1080 to -400, which is 1480 pixels in 6 seconds.
            int start = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
            animator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, start, -itemView.getMeasuredWidth());
            animator.setDuration(SCROLL_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
            // 滚过一屏后让出弹道
            postDelayed(finishTask, SCROLL_DURATION);
        }

        /**
         * Ends one scroll and asks the manager for the next message, which keeps the queue
         * draining.
         */
        private void finish() {
            removeAllViews();
            itemView = null;
            animator = null;
            setTag(null);
            if (manager != null) {
                manager.dispatch();
            }
        }

        /**
         * Cancels both the pending finish and the animation but, unlike finish, does not request
         * the next message.
         */
        void stop() {
            removeCallbacks(finishTask);
            if (animator != null) {
                animator.cancel();
            }
            removeAllViews();
            itemView = null;
            animator = null;
            setTag(null);
        }
    }

    /**
     * 广播弹道：全站广播、守护开通等，样式不同于普通弹幕
     */
    public static class BroadcastDanmakuChannel extends DanmakuChannel {

        public BroadcastDanmakuChannel(Context context) {
            super(context);
        }

        public BroadcastDanmakuChannel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Only the item layout differs; scrolling and queueing are inherited.
         */
        @Override
        protected int getItemLayout() {
            return R.layout.item_danmu_broadcast;
        }
    }
}
