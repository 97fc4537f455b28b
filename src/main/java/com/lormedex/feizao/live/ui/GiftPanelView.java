/*
 * Shows a room's gift list or the user's backpack in one scrolling list, lets the user pick a gift
 * and a quantity, and posts the send over HTTP. The host must call bind before loadGifts can fetch
 * anything, and setListener before attach to get the show and dismiss callbacks. Each load stores
 * its result in giftData or packageGifts and then calls render, which rebuilds every item view
 * from currentGifts. A successful send updates the coin balance or the backpack, and opens the
 * combo window that isComboSending reads. clearState drops room data but keeps the backpack and
 * the current tab.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.annotations.SerializedName;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveGiftNum;
import com.lormedex.feizao.live.model.LivePackage;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;

import java.util.ArrayList;
import java.util.List;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;
import tv.zenlemex.core.util.CoreUtils;

/**
 * 直播间礼物面板（放在礼物弹窗里）：礼物与背包两页（面板打开、选背包页时加载背包）、余额、赠送数量；选中礼物后点“赠送”向服务器送出，
 * 成功后更新余额（背包礼物更新剩余个数），余额不足等失败时提示服务器的信息。
 * 送出后 5 秒内算连送（isComboSending）
 */
public class GiftPanelView extends LinearLayout {

    /**
     * Callbacks to the host. Every call site checks for a null listener first, so each callback is
     * optional.
     */
    public interface GiftPanelListener {
        /** 面板关闭 */
        void onDismiss();

        /** 点了守护提示 */
        void onRefreshGuard();

        /** 主播粉丝勋章剩余个数，未知为 -1 */
        int getLeftMedalCount();

        /**
         * Read together with getLeftMedalCount to choose the fans-medal tip text.
         */
        boolean anchorHasMedal();

        /**
         * Gets true when the backpack holds at least one gift. It is called on every updateCount
         * call.
         */
        void onBackpackUnreadChanged(boolean hasBackpack);

        /**
         * Called on each attach to the window, right after a backpack refresh starts.
         */
        void onPanelShown();
    }

    /** 送出后可以连送的时长 */
    public static final long COMBO_TIME = 5000L;

    /** 余额（金币） */
    public String coinBalance;
    /** 低价值币余额 */
    public String lowCoinBalance;
    /** 余额，与 coinBalance 同义（登录、充值回来时由直播间写入） */
    public String coin;
    /** 余额显示，coinTextView、coinText 为同一个 View */
    public TextView balanceText;
    public TextView coinTextView;
    public TextView coinText;
    /** 守护提示 */
    public View guardTipView;
    /** 房间的礼物列表，未加载时为 null */
    public List<LiveGift> giftData;

    private final LinearLayout listLayout;
    private final TextView emptyView;
    private final TextView giftTab;
    private final TextView packageTab;
    private final TextView packageCountView;
    private final TextView numView;
    private final TextView fansMedalTipView;

    private GiftPanelListener listener;
    private LiveRoomInfoBean roomInfo;
    /** 直播间的消息连接（由直播间传入，面板经 HTTP 送礼） */
    private Object messageSocket;
    /**
     * Backpack contents. This is null until the first refreshPackage success and is never set back
     * to null after that, so clearState leaves it in place.
     */
    private List<LiveGift> packageGifts;
    /**
     * Which tab is active. It decides both the list source in currentGifts and whether a send
     * carries pkgItemsetId.
     */
    private boolean showPackage;
    private boolean showGuard;
    private boolean fansMedalTip;
    /**
     * Gift the send button will use. Items are matched to it by id, and it is cleared on a tab
     * switch, on a room switch and when its backpack entry runs out.
     */
    private LiveGift selectedGift;
    /**
     * Quantity choices as strings. The list always starts with "1", so it is never empty and
     * numbers.get(numberIndex) is valid at index 0.
     */
    private final List<String> numbers = new ArrayList<>();
    private int numberIndex;
    /**
     * Uptime in milliseconds until which a follow-up send counts as a combo; 0 means no combo.
     */
    private long comboUntil;

    public GiftPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_gift_panel, this, true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listLayout = findViewById(R.id.ll_gift_list);
        emptyView = findViewById(R.id.tv_gift_empty);
        giftTab = findViewById(R.id.tv_gift_tab_gift);
        packageTab = findViewById(R.id.tv_gift_tab_package);
        packageCountView = findViewById(R.id.tv_gift_package_count);
        numView = findViewById(R.id.tv_gift_num);
        fansMedalTipView = findViewById(R.id.tv_gift_fans_medal_tip);
        guardTipView = findViewById(R.id.iv_gift_guard_tip);
        balanceText = findViewById(R.id.tv_gift_balance);
        // Both aliases point at the same TextView, so setText through any of the three fields
        // changes one label.
        coinTextView = balanceText;
        coinText = balanceText;

        // Seeds the default quantity before showNumber runs at the end of the constructor.
        numbers.add("1");
        numView.setOnClickListener(v -> {
            // Cycles through the choices. With ["1","10","99"] and index 2, (2 + 1) % 3 gives 0
            // and the label goes back to 1.
            numberIndex = (numberIndex + 1) % numbers.size();
            showNumber();
        });
        giftTab.setOnClickListener(v -> showPage(false));
        packageTab.setOnClickListener(v -> {
            showPage(true);
            // The backpack is reloaded each time its tab is opened, on top of the load done on
            // attach.
            refreshPackage();
        });
        guardTipView.setOnClickListener(v -> {
            guardTipView.setVisibility(GONE);
            if (listener != null) {
                listener.onRefreshGuard();
            }
        });
        fansMedalTipView.setOnClickListener(v -> {
            fansMedalTip = false;
            fansMedalTipView.setVisibility(GONE);
        });
        findViewById(R.id.btn_gift_send).setOnClickListener(v -> sendGift());
        // Initialises the quantity label and selects the gift tab, so the panel starts with its
        // tabs, selection and list in step.
        showNumber();
        showPage(false);
    }

    public void setListener(GiftPanelListener listener) {
        this.listener = listener;
    }

    /** 进入房间：房间信息与消息连接 */
    public void bind(LiveRoomInfoBean roomInfo, Object anchorInfo, Object messageSocket) {
        // The loading and sending code reads only the room info, and loadGifts and sendGift return
        // early while it is null.
        this.roomInfo = roomInfo;
        this.messageSocket = messageSocket;
    }

    public void setShowGuard(boolean showGuard) {
        this.showGuard = showGuard;
        if (!showGuard) {
            guardTipView.setVisibility(GONE);
        }
        render();
    }

    /** 成为守护后守护礼物可送 */
    public void updateGuardState(int cost) {
        // Sets the room's guard flag so that currentGifts adds roomInfo.guardGifts when showGuard
        // is also true, then redraws.
        if (roomInfo != null) {
            roomInfo.isGuard = true;
        }
        render();
    }

    /** 房间可选的赠送数量（1 之外） */
    public void setExtraGiftNumbers(List<LiveGiftNum> extraNumbers) {
        // The list is rebuilt from scratch with "1" first, skipping empty entries and repeats. For
        // example, [10, 10, "", 99] gives ["1","10","99"].
        numbers.clear();
        numbers.add("1");
        if (extraNumbers != null) {
            for (LiveGiftNum number : extraNumbers) {
                if (!TextUtils.isEmpty(number.num) && !numbers.contains(number.num)) {
                    numbers.add(number.num);
                }
            }
        }
        // Reset because the old index may lie past the end of the new list.
        numberIndex = 0;
        showNumber();
    }

    public void setBalance(String balance) {
        // coinBalance and coin are kept equal here; lowCoinBalance is not touched.
        coinBalance = balance;
        coin = balance;
        balanceText.setText(balance);
    }

    // region 加载

    public void loadGifts() {
        if (roomInfo == null) {
            return;
        }
        // Only the success path is handled here. On failure, giftData keeps its previous value.
        LiveRoomApi.getInstance().getLiveGifts(roomInfo.id).subscribe(new ApiObserver<List<LiveGift>>() {
            @Override
            public void onSuccess(List<LiveGift> gifts) {
                giftData = gifts;
                render();
            }
        });
    }

    public void loadGiftData() {
        loadGifts();
    }

    /** 登录、充值之后重新加载礼物与背包 */
    public void refreshData() {
        loadGifts();
        refreshPackage();
    }

    public void refreshPackage() {
        LiveRoomApi.getInstance().getLivePackage().subscribe(new ApiObserver<LivePackage>() {
            @Override
            public void onSuccess(LivePackage livePackage) {
                // A missing gift list becomes an empty one, so later size, remove and addAll calls
                // never see null.
                packageGifts = livePackage.gifts == null ? new ArrayList<>() : livePackage.gifts;
                updateCount(packageGifts.size());
                render();
            }
        });
    }

    public void refreshPackageGifts() {
        refreshPackage();
    }

    /** 背包礼物个数 */
    public void updateCount(int count) {
        packageCountView.setText(String.valueOf(count));
        // The badge hides at 0, so an empty backpack shows no count.
        packageCountView.setVisibility(count > 0 ? VISIBLE : GONE);
        if (listener != null) {
            listener.onBackpackUnreadChanged(count > 0);
        }
    }

    public void updateGiftCount(int count) {
        updateCount(count);
    }

    /** 背包礼物送出后剩余的个数，0 个时从背包移除 */
    public void updatePackageItem(String num, String pkgItemsetId) {
        if (packageGifts == null) {
            return;
        }
        // Only a count of "0" changes the list. Any other count leaves packageGifts as it is and
        // just redraws.
        if ("0".equals(num)) {
            // Walks backwards so that removing an index does not shift entries still to be
            // checked. Every entry with that id is removed.
            for (int i = packageGifts.size() - 1; i >= 0; i--) {
                if (packageGifts.get(i).id.equals(pkgItemsetId)) {
                    packageGifts.remove(i);
                }
            }
            // Clears the selection too; otherwise the send button would still target a gift that
            // is no longer in the backpack.
            if (selectedGift != null && pkgItemsetId.equals(selectedGift.id)) {
                selectedGift = null;
            }
            updateCount(packageGifts.size());
        }
        render();
    }

    // endregion

    // region 显示

    public void setFansMedalTip(boolean fansMedalTip) {
        // Only stores the flag. showFansMedalTip must be called for the view to follow it.
        this.fansMedalTip = fansMedalTip;
    }

    /** 一元成为粉丝的提示，带主播勋章剩余个数 */
    public void showFansMedalTip() {
        if (!fansMedalTip) {
            fansMedalTipView.setVisibility(GONE);
            return;
        }
        // Without a listener the count is -1 and hasMedal is false, so the generic tip shows. With
        // hasMedal true and left 3, the count text shows 3; left -1 also falls back to the generic
        // tip.
        int left = listener != null ? listener.getLeftMedalCount() : -1;
        boolean hasMedal = listener != null && listener.anchorHasMedal();
        fansMedalTipView.setText(hasMedal && left >= 0
                ? CoreUtils.getString(R.string.chatgift_fans_medal_left, left)
                : CoreUtils.getString(R.string.chatgift_fans_medal_tip));
        fansMedalTipView.setVisibility(VISIBLE);
    }

    /** 横竖屏切换后重新排列 */
    public void refreshLayout() {
        render();
        requestLayout();
    }

    /** 切换房间：清空房间相关的状态 */
    public void clearState() {
        // The backpack, the active tab and the quantity list stay. Only the quantity index returns
        // to the first entry, 1.
        roomInfo = null;
        messageSocket = null;
        giftData = null;
        selectedGift = null;
        comboUntil = 0;
        numberIndex = 0;
        fansMedalTip = false;
        fansMedalTipView.setVisibility(GONE);
        showNumber();
        render();
    }

    public boolean isComboSending() {
        // Uses uptime, which does not jump with wall-clock changes. A send at 100000 ms sets
        // comboUntil to 105000, so this is true until then; after clearState sets 0, it is false.
        return SystemClock.uptimeMillis() < comboUntil;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach fetches the backpack again so that its count stays current.
        refreshPackage();
        if (listener != null) {
            listener.onPanelShown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            // Detaching from the window is what the host hears as the panel closing.
            listener.onDismiss();
        }
    }

    private void showPage(boolean showPackage) {
        this.showPackage = showPackage;
        giftTab.setSelected(!showPackage);
        packageTab.setSelected(showPackage);
        // Clearing the selection stops a gift picked on one tab from being sent as if it came from
        // the other.
        selectedGift = null;
        render();
    }

    private void showNumber() {
        numView.setText(CoreUtils.getString(R.string.chatgift_gift_num, numbers.get(numberIndex)));
    }

    /** 当前页的礼物：礼物页含守护礼物（显示守护且已是守护时） */
    private List<LiveGift> currentGifts() {
        // Builds a fresh list each time, so adding guard gifts never changes giftData or
        // roomInfo.guardGifts.
        List<LiveGift> gifts = new ArrayList<>();
        if (showPackage) {
            if (packageGifts != null) {
                gifts.addAll(packageGifts);
            }
            return gifts;
        }
        if (giftData != null) {
            gifts.addAll(giftData);
        }
        // Guard gifts follow the normal gifts, and only when the guard tip is enabled and the user
        // is a guard of this room.
        if (showGuard && roomInfo != null && roomInfo.isGuard && roomInfo.guardGifts != null) {
            gifts.addAll(roomInfo.guardGifts);
        }
        return gifts;
    }

    private void render() {
        // Every call rebuilds all item views from scratch, so any data change only needs a render
        // call.
        listLayout.removeAllViews();
        List<LiveGift> gifts = currentGifts();
        emptyView.setVisibility(gifts.isEmpty() ? VISIBLE : GONE);
        for (final LiveGift gift : gifts) {
            final View item = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_panel, listLayout, false);
            // Icon, name and price are filled for each item; backpack items get an empty price
            // text.
            ImageLoader.getInstance().loadImage(getContext(), (ImageView) item.findViewById(R.id.iv_gift_panel_icon), gift.imgUrl);
            ((TextView) item.findViewById(R.id.tv_gift_panel_name)).setText(gift.name);
            ((TextView) item.findViewById(R.id.tv_gift_panel_price)).setText(showPackage ? ""
                    : CoreUtils.getString(R.string.chatgift_gift_price, gift.price));
            // Keeps the highlight across redraws by matching the selected gift's id.
            item.setSelected(selectedGift != null && selectedGift.id.equals(gift.id));
            item.setOnClickListener(v -> {
                // A tap records the gift and moves the highlight by hand instead of re-rendering
                // the whole list.
                selectedGift = gift;
                for (int i = 0; i < listLayout.getChildCount(); i++) {
                    listLayout.getChildAt(i).setSelected(listLayout.getChildAt(i) == v);
                }
            });
            listLayout.addView(item);
        }
    }

    // endregion

    // region 送礼

    private void sendGift() {
        if (selectedGift == null) {
            CoreUtils.showToast(CoreUtils.getString(R.string.chatgift_select_gift));
            return;
        }
        // Without a room or its moderator there is no target, so the tap does nothing.
        if (roomInfo == null || roomInfo.moderator == null) {
            return;
        }
        // The gift and tab are captured now, so the success handler updates the right list even if
        // the user changes tab or selection during the request.
        final LiveGift gift = selectedGift;
        final boolean fromPackage = showPackage;
        final SendGiftRequest request = new SendGiftRequest();
        request.url = ApiUrls.getUrl(ApiUrls.SEND_GIFT);
        request.rid = roomInfo.id;
        request.mid = roomInfo.moderator.id;
        request.pid = gift.id;
        request.num = numbers.get(numberIndex);
        // Only backpack sends carry pkgItemsetId, set to the gift's own id.
        request.pkgItemsetId = fromPackage ? gift.id : null;
        // The request is posted and the response is parsed into SendGiftResult and unwrapped from
        // its data field. It then passes through the shared transformer and the error handler for
        // this URL before reaching the observer.
        Observable.just(request)
                .flatMap(ApiClient.getInstance()::post)
                .compose(new ObjectTransformer(SendGiftResult.class))
                .map(result -> (SendGiftResult) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler<>(ApiUrls.SEND_GIFT))
                .subscribe(new ApiObserver<SendGiftResult>() {
                    @Override
                    public void onSuccess(SendGiftResult result) {
                        // Any success opens a new 5-second combo window, counted from now.
                        comboUntil = SystemClock.uptimeMillis() + COMBO_TIME;
                        if (fromPackage) {
                            // pkgNum is the remaining count, and "0" removes the gift from the
                            // backpack.
                            updatePackageItem(result.pkgNum, gift.id);
                        } else {
                            // The shared user info and this panel's label both get the new
                            // balance.
                            UserInfoConfig.getInstance().updateCoin(result.leftCoin);
                            setBalance(result.leftCoin);
                        }
                    }
                });
    }

    /** 送礼：房间、主播、礼物、数量，背包礼物带 pkgItemsetId */
    static class SendGiftRequest extends BaseRequest {
        @SerializedName("rid")
        String rid;
        @SerializedName("mid")
        String mid;
        @SerializedName("pid")
        String pid;
        @SerializedName("num")
        String num;
        @SerializedName("pkgItemsetId")
        String pkgItemsetId;
    }

    /** 送礼结果：剩余余额，背包礼物的剩余个数 */
    static class SendGiftResult {
        @SerializedName("leftCoin")
        String leftCoin;
        @SerializedName("pkgNum")
        String pkgNum;
    }

    // endregion
}
