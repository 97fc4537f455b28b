/*
 * Shows one ranking list in a vertical RecyclerView, with the list and three display flags passed
 * in through the fragment arguments. newInstance packs them into a Bundle, and initData unpacks
 * them, builds the adapter in setupAdapter and hands it the list. Each row's layout is picked by
 * its position, so the list must already be in rank order.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.fragments.ranking.itembinder.RankNo1ViewBinder;
import com.lormedex.feizao.fragments.ranking.itembinder.RankNo23ViewBinder;
import com.lormedex.feizao.fragments.ranking.itembinder.RankNormalViewBinder;
import com.lormedex.feizao.model.RankUserBean;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 排行榜页面中的可复用fragment部分
 */
public class RankInternalFragment extends BaseFragment {

    /**
     * Bundle key for the ranking list; the three keys below hold the flags that every row binder
     * receives.
     */
    public static final String rankListKey = "rank_internal_list";

    public static final String showAnchorLevelKey = "extra_rank_show_anchor_level";
    public static final String showCountKey = "extra_rank_show_count";
    public static final String showHotKey = "extra_rank_show_hot";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private MultiTypeAdapter adapter;

    public static RankInternalFragment newInstance(ArrayList<RankUserBean> rankList,
                                                   boolean showAnchorLevel, boolean showCount, boolean showHot) {
        RankInternalFragment fragment = new RankInternalFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(rankListKey, rankList);
        bundle.putBoolean(showAnchorLevelKey, showAnchorLevel);
        bundle.putBoolean(showCountKey, showCount);
        bundle.putBoolean(showHotKey, showHot);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_internal_rank;
    }

    @Override
    protected void initMembers() {

    }

    /**
     * Registers all three binders for RankUserBean with a position-based linker, then attaches the
     * adapter with a vertical LinearLayoutManager; mRecyclerView must already be bound.
     */
    private void setupAdapter(boolean showAnchorLevel, boolean showCount, boolean showHot) {
        adapter = new MultiTypeAdapter();
        adapter
                .register(RankUserBean.class)
                .to(
                        new RankNo1ViewBinder(getContext(), showAnchorLevel, showCount, showHot),
                        new RankNo23ViewBinder(getContext(), showAnchorLevel, showCount, showHot),
                        new RankNormalViewBinder(getContext(), showAnchorLevel, showCount, showHot)
                )
                .withClassLinker((position, rankBean) -> {
                    // Only the position decides, never the bean: in a five-item list, item 0 uses
                    // the first-place binder, items 1 and 2 the second/third binder, and items 3
                    // and 4 the normal one.
                    if (position == 0) {
                        return RankNo1ViewBinder.class;
                    } else if (position == 1 || position == 2) {
                        return RankNo23ViewBinder.class;
                    } else {
                        return RankNormalViewBinder.class;
                    }
                });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void setEventsListeners() {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments no adapter is created and the list stays blank.
        if (arguments != null) {
            // 从Bundle中取出数据
            ArrayList<RankUserBean> listData = arguments.getParcelableArrayList(rankListKey);
            // The adapter is set up even if the list is null, and any missing flag reads as false.
            setupAdapter(
                    arguments.getBoolean(showAnchorLevelKey),
                    arguments.getBoolean(showCountKey),
                    arguments.getBoolean(showHotKey)
            );
            // A null list leaves the adapter empty; an empty list is shown as is.
            if (listData != null) {
                // 填充数据
                adapter.setItems(listData);
                // 通知刷新
                adapter.notifyDataSetChanged();
            }
        }
    }

}
