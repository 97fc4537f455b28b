/*
 * Shows a welfare entry with a picture, a title and a claimed label, and keeps it hidden until a
 * config with show set arrives. refresh runs on attach, cancels any earlier request and keeps the
 * fetched config only if show is true. showConfig turns the held config into the visible state. A
 * tap passes the config's url and dialogHeight to the listener, and setParticipationState edits
 * the held config and redraws it.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.api.ApiErrorHandler;
import com.lormedex.feizao.imageloader.ImageLoader;

import cn.lormedex.feizao.net.url.ApiUrls;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 直播间福利入口：显示后台配置的福利活动，点击打开它的网页（半屏，dialogHeight 为弹窗高度类型）。
 * 已领取（参与状态 2）时显示“已领取”
 */
public class LiveWelfareLayout extends LinearLayout {

    /** 已参与 */
    static final int STATE_PARTICIPATED = 2;

    private final ImageView picImage;
    private final TextView titleText;
    private final TextView stateText;
    /**
     * Null whenever no entry should show; both showConfig and the click handler depend on it.
     */
    private WebConfig webConfig;
    private OnWelfareClickListener listener;
    /**
     * Only the latest request is kept, so refresh and detach can cancel it.
     */
    private Disposable request;

    public LiveWelfareLayout(Context context) {
        this(context, null);
    }

    public LiveWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_roomviews_live_welfare, this, true);
        picImage = findViewById(R.id.iv_welfare_pic);
        titleText = findViewById(R.id.tv_welfare_title);
        stateText = findViewById(R.id.tv_welfare_state);
        // Starts hidden so nothing shows before the first config arrives.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // A tap before any config arrives, or with no listener set, does nothing.
            if (listener != null && webConfig != null) {
                listener.onWelfareClick(webConfig.getUrl(), webConfig.getDialogHeight());
            }
        });
    }

    /** 福利网页的配置；没有福利时为 null */
    public WebConfig getWebConfig() {
        return webConfig;
    }

    public void setOnWelfareClickListener(OnWelfareClickListener listener) {
        this.listener = listener;
    }

    public void setParticipationState(int participationState) {
        // Ignored when there is no config. The state lives on the config object, so a later
        // refresh that replaces it drops the value.
        if (webConfig != null) {
            webConfig.participationState = participationState;
            showConfig();
        }
    }

    /** 重新读取福利配置 */
    public void refresh() {
        // Cancels an earlier fetch so its answer cannot arrive after, and overwrite, the newer
        // one.
        if (request != null) {
            request.dispose();
        }
        // Building the request inside fromCallable defers the URL lookup until subscription.
        Observable.fromCallable(() -> {
            BaseRequest baseRequest = new BaseRequest();
            baseRequest.url = ApiUrls.getUrl(ApiUrls.GET_WELFARE);
            return baseRequest;
        })
                .flatMap(ApiClient.getInstance()::get)
                .compose(new ObjectTransformer(WebConfig.class))
                .map(result -> (WebConfig) result.data)
                .compose(new CommonTransformer<>())
                .onErrorResumeNext(new ApiErrorHandler(ApiUrls.GET_WELFARE))
                .subscribe(new ApiObserver<WebConfig>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        request = d;
                    }

                    @Override
                    public void onSuccess(WebConfig config) {
                        // A config with show false is treated the same as no config, which hides
                        // the view.
                        webConfig = config.show ? config : null;
                        showConfig();
                    }
                });
    }

    private void showConfig() {
        if (webConfig == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ImageLoader.getInstance().loadImage(getContext(), picImage, webConfig.pic);
        titleText.setText(webConfig.title);
        // Only state 2 shows the claimed label; any other value hides it.
        stateText.setVisibility(webConfig.participationState == STATE_PARTICIPATED ? VISIBLE : GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (request != null) {
            request.dispose();
        }
        super.onDetachedFromWindow();
    }

    /** 福利网页 */
    public static class WebConfig {
        /**
         * Parsed from the GET_WELFARE response; showConfig reads pic and title directly.
         */
        boolean show;
        String title;
        String pic;
        String url;
        int dialogHeight;
        int participationState;

        public String getUrl() {
            return url;
        }

        public int getDialogHeight() {
            return dialogHeight;
        }
    }

    public interface OnWelfareClickListener {
        void onWelfareClick(String url, int dialogHeight);
    }
}
