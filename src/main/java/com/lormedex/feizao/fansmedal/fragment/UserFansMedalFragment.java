/*
 * Shows the user's fans-medal list with a single hint line above it, acting as the view side of a
 * presenter contract. The presenter is injected through setPresenter, started from loadData, asked
 * again on pull-to-refresh, and answers through showMedalList, updateItem, the hint methods,
 * showWearSuccessDialog and finishRefresh. Taps inside list rows arrive as EventBus events, which
 * the fragment only forwards to the presenter, and it stays registered on the bus from onCreate to
 * onDestroy. The list mixes a Boolean item for the switch row with FansMedalBean items, and each
 * type is drawn by its own binder.
 */
package com.lormedex.feizao.fansmedal.fragment;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.SpanUtils;
import com.lormedex.feizao.base.SuperBaseFragment;
import com.lormedex.feizao.common.PrefKeys;
import com.lormedex.feizao.fansmedal.contract.FansMedalContract;
import com.lormedex.feizao.fansmedal.dialog.FansMedalDialog;
import com.lormedex.feizao.fansmedal.itembinder.FansMedalSwitchViewBinder;
import com.lormedex.feizao.fansmedal.itembinder.FansMedalViewBinder;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.rx.CommonTransformer;
import tv.zenlemex.core.util.CoreUtils;

/**
 * Descriptions: 粉丝勋章
 */

public class UserFansMedalFragment extends SuperBaseFragment implements FansMedalContract.View2 {
    /**
     * Right-hand header container; initWidgets makes it visible, and a tap on it opens the
     * fans-system page.
     */
    @BindView(com.kuaikanhaozb.tv.R.id.rlRightText)
    RelativeLayout mRlRight;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(com.sobot.chat.R.id.tvTitle)
    TextView mTvTitle;
    /**
     * One hint line whose whole text is replaced by setHintText, so the last hint method to run
     * wins.
     */
    @BindView(R.id.tv_fans_medal_hint)
    TextView mTvFansBadgeHint;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(com.kuaikanhaozb.tv.R.id.tvRightText)
    TextView mTvRightText;

    /**
     * loadData, the refresh listener and both event handlers call this without a null check, so
     * setPresenter has to run before any of them.
     */
    private FansMedalContract.Presenter presenter;

    /**
     * Created in initAdapter; showMedalList swaps its whole item list, while updateItem redraws a
     * single row.
     */
    private MultiTypeAdapter adapter;

    public static UserFansMedalFragment newInstance() {
        UserFansMedalFragment fragment = new UserFansMedalFragment();
        return fragment;
    }

    @Override
    public void setPresenter(FansMedalContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleProvider() {
        return this;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_fans_medal;
    }

    @Override
    protected void initWidgets() {
        mRlRight.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.user_fans_medal);
        mTvRightText.setText(R.string.fans_system);

        // The list comes in whole through showMedalList, so only pull-to-refresh is enabled and
        // paging is off.
        mRefreshLayout.setEnableLoadMore(false);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // Boolean items are drawn as the switch row and FansMedalBean items as medal rows. An item
        // of any other class in the list given to showMedalList has no registered binder. Both
        // binders receive this fragment.
        adapter.register(Boolean.class, new FansMedalSwitchViewBinder(this));
        adapter.register(FansMedalBean.class, new FansMedalViewBinder(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showMedalList(List<Object> list) {

        // Replaces the adapter's list and redraws every row, so the presenter can send a fresh
        // list after each refresh.
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setEventsListeners() {
        // The refresh spinner keeps turning until the presenter calls finishRefresh.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 刷新接口
                presenter.loadMedalList(true);
            }
        });
    }

    @OnClick(com.kuaikanhaozb.tv.R.id.rlBack)
    public void onBackClick() {
        mActivity.finish();
    }

    @OnClick(com.kuaikanhaozb.tv.R.id.rlRightText)
    public void onFansSystemClick() {
        // Opens UrlActivity with the URL stored under the FANS_SYSTEM_URL key.
        UrlActivity.start(mActivity, PrefKeys.getUrl(PrefKeys.FANS_SYSTEM_URL));
    }

    /**
     * 佩戴成功dialog
     */
    @Override
    public void showWearSuccessDialog() {
        // Each of the three dialog lines is split into grey and highlighted parts by
        // buildWearHint1, 2 and 3. The positive button gets no click listener of its own.
        FansMedalDialog.DialogBuilder builder = new FansMedalDialog.DialogBuilder(getContext());
        View dialog = View.inflate(getContext(), R.layout.dialog_wear_fans_medal_success, null);
        ((TextView) dialog.findViewById(R.id.tv_text_1)).setText(buildWearHint1());
        ((TextView) dialog.findViewById(R.id.tv_text_2)).setText(buildWearHint2());
        ((TextView) dialog.findViewById(R.id.tv_text_3)).setText(buildWearHint3());
        builder.setContentView(dialog)
                .setPositiveButton(R.string.i_know, null)
                .create()
                .show();

    }

    @Override
    public void showGetMedalHint(String hint) {
        // The hint reads as the white prefix, then the given hint in the highlight colour, then
        // the white suffix.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString1 = SpanUtils.colorSpan(getContext(), R.string.get_fans_medal_prefix, R.color.white);
        SpannableString spannableString2 = SpanUtils.colorTextSpan(getContext(), hint, R.color.a_text_color_ff0071);
        SpannableString spannableString3 = SpanUtils.colorSpan(getContext(), R.string.get_fans_medal_suffix, R.color.white);

        builder.append(spannableString1).append(spannableString2).append(spannableString3);
        setHintText(builder);
    }

    @Override
    public void showWearMedalHint(String medalName, String medalHint) {
        // Both strings are packed into one holder so the span building can run as a step of the
        // Observable chain below.
        WearMedalParams params = new WearMedalParams();
        params.medalHint = medalHint;
        params.medalName = medalName;
        // AutoDispose ends the subscription at ON_DESTROY, so the built text reaches setHintText
        // only while the fragment is alive.
        Observable.just(params)
                .map(wearMedalParams -> {
                    String mMedalName = wearMedalParams.medalName;
                    String mMedalHint = wearMedalParams.medalHint;

                    // The spans use the application context, which stays available even if the
                    // fragment is detached when this step runs.
                    SpannableString spannableString1 = SpanUtils.colorSpan(FeizaoApp.appContext, R.string.wear_fans_medal_now, R.color.white);
                    SpannableString spannableString2 = SpanUtils.medalSpan(FeizaoApp.appContext, mMedalName);
                    SpannableString spannableString3 = SpanUtils.colorSpan(FeizaoApp.appContext, R.string.number_yout_can_have, R.color.white);
                    SpannableString spannableString4 = SpanUtils.colorTextSpan(FeizaoApp.appContext, mMedalHint, R.color.a_text_color_ff0071);
                    // The closing part uses the same string that showDontWearHint ends with.
                    SpannableString spannableString5 = SpanUtils.colorTextSpan(FeizaoApp.appContext, CoreUtils.getString(R.string.dont_wear_fans_medal_hint_2), R.color.white);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(spannableString1).append(spannableString2).append(spannableString3).append(spannableString4).append(spannableString5);
                    return builder;
                }).compose(new CommonTransformer<CharSequence>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setHintText
                        , throwable -> {
                        });
    }

    @Override
    public void showDontWearHint(String medalName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Layout is intro text, then the medal name in the highlight colour, then closing text,
        // and every part is built from plain strings.
        SpannableString spannableString1 = SpanUtils.colorTextSpan(getContext(), getString(R.string.dont_wear_fans_medal_hint_1), R.color.white);
        SpannableString spannableString2 = SpanUtils.colorTextSpan(getContext(), medalName, R.color.a_text_color_ff0071);
        SpannableString spannableString3 = SpanUtils.colorTextSpan(getContext(), getString(R.string.dont_wear_fans_medal_hint_2), R.color.white);
        builder.append(spannableString1).append(spannableString2).append(spannableString3);
        setHintText(builder);
    }

    @Override
    public void updateItem(int position) {
        // position is an index into the list last given to showMedalList, and only that row is
        // redrawn.
        adapter.notifyItemChanged(position);
    }

    private void setHintText(CharSequence hint) {
        mTvFansBadgeHint.setText(hint);
    }

    @Override
    protected void loadData() {
        // The first load goes through the presenter's start, and later reloads come from
        // pull-to-refresh.
        presenter.start();
    }

    /**
     * 初始化成功dialog内容
     */

    private SpannableStringBuilder buildWearHint1() {
        // All three builders follow one pattern: grey text with a middle or closing part in the
        // highlight colour.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString component1 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_1_pre, R.color.a_text_color_999999);
        SpannableString component2 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_1_mid, R.color.a_text_color_ff0071);
        SpannableString component3 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_1_suf, R.color.a_text_color_999999);
        sb.append(component1).append(component2).append(component3);
        return sb;
    }

    private SpannableStringBuilder buildWearHint2() {
        // Only two parts here: a grey opening and a highlighted ending.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString component1 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_2_pre, R.color.a_text_color_999999);
        SpannableString component3 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_2_suf, R.color.a_text_color_ff0071);
        sb.append(component1).append(component3);
        return sb;
    }

    private SpannableStringBuilder buildWearHint3() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        SpannableString component1 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_3_pre, R.color.a_text_color_999999);
        SpannableString component2 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_3_mid, R.color.a_text_color_ff0071);
        SpannableString component3 = SpanUtils.colorSpan(getContext(), R.string.wear_fans_medal_success_hint_3_suf, R.color.a_text_color_999999);
        sb.append(component1).append(component2).append(component3);
        return sb;
    }

    /**
     * Subscribers run on the main thread, so the presenter's replies can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansMedalViewBinder.WearMedalEvent event) {
        presenter.wearMedal(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FansMedalSwitchViewBinder.SwitchMedalEvent event) {
        // Only the switch row's checked flag is passed on.
        presenter.switchMedal(event.checked);
    }

    /**
     * 完成刷新
     */
    @Override
    public void finishRefresh() {
        // Stops the spinner started by the refresh listener.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so both subscriber methods get events only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Plain holder that carries the medal name and hint through the Observable in
     * showWearMedalHint.
     */
    private static class WearMedalParams {
        private String medalName;
        private String medalHint;
    }
}
