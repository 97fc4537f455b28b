/*
 * Lists the user's fan medals in a panel and lets a tap wear or take off a medal. The medals are
 * fetched when the view is attached and again each time it becomes visible. A result goes to
 * FansMedalListener.updateFansMedal when a listener is set, and straight into setData otherwise. A
 * tap sends a wear request, then on success either tells the listener or applies updateMedal
 * locally. With a listener set, the rows change only when the listener calls back into setData or
 * updateMedal.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.common.AppConfig;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.fansmedal.api.FansMedalApi;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.imageloader.ImageLoader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.response.ApiResponse;

/**
 * 直播间粉丝勋章面板：列出我的勋章（显示面板时读取，交给 FansMedalListener.updateFansMedal），
 * 点未佩戴的勋章为佩戴（1），点佩戴中的为卸下（0），请求成功后交给 FansMedalListener.onFansMedalSelected
 */
public class LiveFansMedalLayout extends LinearLayout {

    /** 佩戴 */
    public static final int WEAR = 1;
    /** 卸下 */
    public static final int TAKE_OFF = 0;

    private final LinearLayout medalList;
    private final TextView emptyText;
    private final FansMedalApi api = new FansMedalApi();
    /**
     * Holds every in-flight request so detach can cancel them together; clear() still allows new
     * requests afterwards.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    private FansMedalListener listener;
    /**
     * The list last shown; setData and updateMedal edit its isUse flags and currentMedal in place.
     */
    private FansMedalListBean data;

    public LiveFansMedalLayout(Context context) {
        this(context, null);
    }

    public LiveFansMedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_roomviews_fans_medal, this, true);
        medalList = findViewById(R.id.ll_fans_medal_list);
        emptyText = findViewById(R.id.tv_fans_medal_empty);
        // Draws the empty state at once, since data is still null at this point.
        showMedals();
    }

    public void setFansEmblemCallBack(FansMedalListener listener) {
        this.listener = listener;
    }

    public void setData(FansMedalListBean bean) {
        data = bean;
        // The isUse flags are rewritten only when currentMedal is given; otherwise the flags from
        // the response are kept as they are.
        if (bean != null && bean.list != null && !TextUtils.isEmpty(bean.currentMedal)) {
            // 佩戴中的以 currentMedal 为准
            for (FansMedalBean medal : bean.list) {
                // Matching is by medalPic, not by mid: every medal whose picture equals
                // currentMedal is marked in use, and all others are not.
                medal.isUse = bean.currentMedal.equals(medal.medalPic);
            }
        }
        showMedals();
    }

    /** 佩戴（WEAR）或卸下（TAKE_OFF）一枚勋章；佩戴时其它勋章都卸下 */
    public void updateMedal(FansMedalBean bean, int position) {
        // Without a loaded list there is nothing to update, so the call is ignored.
        if (data == null || data.list == null || bean == null) {
            return;
        }
        // Wearing sets the tapped medal and clears all the others. Taking off clears only the
        // tapped medal and leaves the rest as they were.
        for (FansMedalBean medal : data.list) {
            // A medal matches by identity or by an equal non-null mid, so a copy of the bean still
            // finds its row.
            if (medal == bean || (bean.mid != null && bean.mid.equals(medal.mid))) {
                medal.isUse = position == WEAR;
            } else if (position == WEAR) {
                medal.isUse = false;
            }
        }
        // Keeps currentMedal in step with the flags, so passing this same bean to setData later
        // gives the same result.
        data.currentMedal = position == WEAR ? bean.medalPic : null;
        showMedals();
    }

    /** 切换直播间：清空 */
    public void reset() {
        data = null;
        showMedals();
    }

    private void showMedals() {
        // Rebuilds every row on each call; no row views are reused.
        medalList.removeAllViews();
        if (data == null || data.list == null || data.list.isEmpty()) {
            emptyText.setVisibility(VISIBLE);
            return;
        }
        emptyText.setVisibility(GONE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final FansMedalBean medal : data.list) {
            View row = inflater.inflate(R.layout.item_roomviews_fans_medal, medalList, false);
            // The picture URL is the configured base prefix followed by the relative medalPic.
            ImageLoader.getInstance().loadImage(getContext(), (ImageView) row.findViewById(R.id.iv_fans_medal),
                    AppConfig.getInstance().usermodel_base + medal.medalPic);
            ((TextView) row.findViewById(R.id.tv_fans_medal_name)).setText(medal.medalName);
            ((TextView) row.findViewById(R.id.tv_fans_medal_anchor)).setText(medal.nickname);
            TextView state = row.findViewById(R.id.tv_fans_medal_state);
            state.setText(medal.isUse ? R.string.roomviews_fans_medal_take_off : R.string.roomviews_fans_medal_wear);
            state.setSelected(medal.isUse);
            // The action is read from isUse at the moment of the tap: a worn medal sends TAKE_OFF,
            // and any other sends WEAR.
            row.setOnClickListener(v -> wear(medal, medal.isUse ? TAKE_OFF : WEAR));
            medalList.addView(row);
        }
    }

    /** 读取我的勋章；未登录等失败时不提示 */
    private void loadMedals() {
        api.getMyMedals().subscribe(new ApiObserver<FansMedalListBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
            }

            @Override
            public void onSuccess(FansMedalListBean bean) {
                if (listener != null) {
                    listener.updateFansMedal(bean);
                } else {
                    setData(bean);
                }
            }

            @Override
            protected boolean onApiFailed(ApiException e) {
                return true;
            }
        });
    }

    private void wear(FansMedalBean medal, int position) {
        // Wearing passes the medal's mid; taking off passes null in place of an id.
        api.wearMedal(position == WEAR ? medal.mid : null).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // With a listener set, this view does not update itself; the rows change only if
                // the listener calls updateMedal or setData.
                if (listener != null) {
                    listener.onFansMedalSelected(medal, position);
                } else {
                    updateMedal(medal, position);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fetches on attach; onVisibilityChanged covers later openings of the panel.
        loadMedals();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 面板每次打开时刷新
        if (changedView == this && visibility == VISIBLE && isAttachedToWindow()) {
            loadMedals();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // clear() cancels pending requests but leaves the container usable, so a reattached panel
        // can fetch again.
        requests.clear();
        super.onDetachedFromWindow();
    }

    public interface FansMedalListener {
        /** 勋章列表（主播的勋章与用户的佩戴状态）有了新数据 */
        void updateFansMedal(FansMedalListBean bean);

        /** 选了一枚勋章：position 为 WEAR 佩戴，TAKE_OFF 卸下 */
        void onFansMedalSelected(FansMedalBean bean, int position);
    }
}
