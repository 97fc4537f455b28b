/*
 * Hosts one leaderboard page as a child fragment in R.id.rank_container. newInstance stores the
 * board and its type key in the arguments. initData does nothing more when a restored child
 * already exists. Otherwise it shows the board that was passed in, or fetches all boards and picks
 * this type's board through RankFragmentFactory.getRank. showRank picks the child class from the
 * type key and falls back to the star page for unmatched keys.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.common.api.RankApi;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankDataBean;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;

import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 排行榜的一页：按榜单 key 放入明星、财富、PK、人气或等级榜。
 * 没有带入榜单时（等级榜），自己向服务器获取。
 */
public class BaseRankFragment extends BaseFragment {

    public static final String KEY_RANK_TYPE = "extra_rank_type";
    public static final String KEY_RANK_DATA = "extra_rank_data";

    /**
     * Set in initData from the arguments; stays null if the fragment has no arguments.
     */
    private String rankType;

    public static BaseRankFragment newInstance(RankBean data, String rankType) {
        BaseRankFragment fragment = new BaseRankFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RANK_DATA, data);
        bundle.putString(KEY_RANK_TYPE, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getRankType() {
        return rankType;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rank_container;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        rankType = arguments.getString(KEY_RANK_TYPE);
        // 重建时子页面已由 FragmentManager 恢复
        if (getChildFragmentManager().findFragmentById(R.id.rank_container) != null) {
            return;
        }
        // Only first creation gets here. A null board, as create(String) passes, starts a network
        // fetch.
        RankBean data = arguments.getParcelable(KEY_RANK_DATA);
        if (data != null) {
            showRank(data);
        } else {
            loadRank();
        }
    }

    private void loadRank() {
        RankApi.getInstance().getRankData()
                .compose(new CommonTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<RankDataBean>() {
                    @Override
                    public void onSuccess(RankDataBean rankData) {
                        // getRank can return null, e.g. for an unknown type or a missing board,
                        // and showRank still adds a page for that null.
                        showRank(RankFragmentFactory.getRank(rankData, rankType));
                    }
                });
    }

    private void showRank(RankBean data) {
        // 没有榜单时各页面保持空白
        Fragment fragment;
        if (RankPkFragment.pkDataKey.equals(rankType)) {
            fragment = RankPkFragment.newInstance(data);
        } else if (RankWealthFragment.wealthDataKey.equals(rankType)) {
            fragment = RankWealthFragment.newInstance(data);
        } else if (RankFragmentFactory.HOT.equals(rankType)) {
            // 人气榜一个列表，显示主播等级和人气值
            fragment = RankInternalFragment.newInstance(data == null || data.all == null ? new ArrayList<>() : data.all, true, true, true);
        } else if (RankFragmentFactory.LEVEL.equals(rankType)) {
            // 等级榜一个列表，显示用户等级
            fragment = RankInternalFragment.newInstance(data == null || data.all == null ? new ArrayList<>() : data.all, false, false, false);
        } else {
            // Any other key, including null and STAR, gets the star page.
            fragment = RankStarFragment.newInstance(data);
        }
        // commitAllowingStateLoss lets the network callback replace the child even after state has
        // been saved, but that change is lost if the state is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.rank_container, fragment).commitAllowingStateLoss();
    }
}
