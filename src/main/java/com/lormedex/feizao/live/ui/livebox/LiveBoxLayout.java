/*
 * Shows a vertical list of treasure boxes, each with a countdown in seconds, and opens a box when
 * it is tapped after its count reaches zero. updateBoxes adds or refreshes boxes by boxId and
 * starts a single one-second tick shared by all boxes, which reschedules itself while any box is
 * still counting. Opening calls the room API with the stored room id and removes the box on
 * success or failure; success also shows the server message and notifies the listener. reset
 * clears boxes, ticks and requests for a new room, and release also disposes the request container
 * and drops the listener.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveOpenBoxBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.util.CoreUtils;

/**
 * 直播间宝箱：每个宝箱倒计时（秒），到 0 后点击开启，开到的礼物进背包（回调 OnGetBoxPackageGiftListener），宝箱移除
 */
public class LiveBoxLayout extends LinearLayout {

    /**
     * Kept in step with the child views: each Box owns one row view, and removeBox drops both
     * together.
     */
    private final List<Box> boxes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Needed to open a box; while it is null, taps on ready boxes do nothing.
     */
    private String roomId;
    private OnGetBoxPackageGiftListener listener;

    public LiveBoxLayout(Context context) {
        this(context, null);
    }

    public LiveBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** 宝箱按直播间开启 */
    public void setAnchorAndRoomId(String anchorId, String roomId) {
        this.roomId = roomId;
    }

    public void setOnGetBoxPackageGiftListener(OnGetBoxPackageGiftListener listener) {
        this.listener = listener;
    }

    /** 新的宝箱加在后面，已有的（同 boxId）更新图片和倒计时 */
    public void updateBoxes(List<LiveBoxBean> items) {
        if (items == null) {
            return;
        }
        for (LiveBoxBean item : items) {
            // Looks up by boxId, so a repeated id updates the existing row instead of adding a
            // second one.
            Box box = find(item.boxId);
            if (box == null) {
                box = new Box(item);
                boxes.add(box);
                addView(box.view);
            }
            box.bean = item;
            // The server time replaces any countdown already running; a negative time counts as
            // ready.
            box.remaining = Math.max(0, item.time);
            ImageLoader.getInstance().loadImage(getContext(), box.picImage, item.pic);
            box.showTime();
        }
        // Restarts the tick even if one is pending, so the next decrement comes a full second
        // after this update.
        startTicking();
    }

    public void removeBoxes(List<LiveBoxBean> items) {
        if (items == null) {
            return;
        }
        for (LiveBoxBean item : items) {
            Box box = find(item.boxId);
            if (box != null) {
                removeBox(box);
            }
        }
    }

    /** 切换直播间：清空宝箱 */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        // clear() keeps the container usable for the next room's requests; only release disposes
        // it.
        requests.clear();
        boxes.clear();
        removeAllViews();
    }

    /** 离开直播间 */
    public void release() {
        reset();
        // Once disposed, any request added later is cancelled at once, so opening boxes no longer
        // works on this instance.
        requests.dispose();
        listener = null;
    }

    private Box find(String boxId) {
        for (Box box : boxes) {
            // TextUtils.equals treats two null ids as equal.
            if (TextUtils.equals(box.bean.boxId, boxId)) {
                return box;
            }
        }
        return null;
    }

    private void removeBox(Box box) {
        boxes.remove(box);
        removeView(box.view);
    }

    private void startTicking() {
        // Removing first keeps at most one tick chain queued.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            boolean counting = false;
            for (Box box : boxes) {
                if (box.remaining > 0) {
                    box.remaining--;
                    box.showTime();
                }
                // The chain ends once no box is above 0. For boxes at 2 and 1, one tick leaves 1
                // and 0 and continues; the next leaves 0 and 0 and stops.
                counting |= box.remaining > 0;
            }
            if (counting) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void openBox(final Box box) {
        // A box that is still counting only shows a toast.
        if (box.remaining > 0) {
            CoreUtils.showToast(R.string.roomviews_box_not_ready);
            return;
        }
        // opening blocks repeat taps while a request is in flight; it is never reset because the
        // box is removed whatever the outcome.
        if (box.opening || roomId == null) {
            return;
        }
        box.opening = true;
        LiveRoomApi.getInstance().openLiveBox(roomId, box.bean.boxId)
                .subscribe(new ApiObserver<LiveOpenBoxBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        requests.add(d);
                    }

                    @Override
                    public void onSuccess(LiveOpenBoxBean result) {
                        // Removing a box that reset already cleared is harmless, since both
                        // removals find nothing.
                        removeBox(box);
                        if (!TextUtils.isEmpty(result.msg)) {
                            CoreUtils.showToast(result.msg);
                        }
                        if (listener != null) {
                            listener.onGetBoxPackageGift();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // 已被领完或不存在的宝箱也移除
                        removeBox(box);
                    }
                });
    }

    /**
     * One row per box; bean and remaining are replaced on every update, while the view and its
     * children are made once.
     */
    private class Box {
        LiveBoxBean bean;
        int remaining;
        boolean opening;
        final View view;
        final ImageView picImage;
        final TextView timeText;

        Box(LiveBoxBean bean) {
            this.bean = bean;
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_roomviews_live_box, LiveBoxLayout.this, false);
            picImage = view.findViewById(R.id.iv_box_pic);
            timeText = view.findViewById(R.id.tv_box_time);
            // The click goes through openBox, which checks both the countdown and the in-flight
            // flag.
            view.setOnClickListener(v -> openBox(this));
        }

        void showTime() {
            // Above 0 the text is mm:ss, so 65 shows as 01:05; at 0 it switches to the open
            // prompt.
            timeText.setText(remaining > 0
                    ? String.format(Locale.US, "%02d:%02d", remaining / 60, remaining % 60)
                    : getContext().getString(R.string.roomviews_box_open));
        }
    }

    public interface OnGetBoxPackageGiftListener {
        /** 开到的礼物进了背包 */
        void onGetBoxPackageGift();
    }
}
