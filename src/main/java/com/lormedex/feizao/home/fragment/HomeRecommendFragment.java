/*
 * Shows the recommend tab as a two-column grid fed by HomeRecommendPresenter. initWidgets creates
 * the presenter, which assigns itself through setPresenter, and then builds a MultiTypeAdapter
 * that renders a HomeBannerList as a carousel and each AnchorBean as a card. Pull-to-refresh and
 * loadData request a full reload, and load-more requests the next page. The presenter answers with
 * showItems, one of the two grid-mode methods and a finish callback. The decoration field records
 * the active mode, so the layout is rebuilt only when the mode changes.
 */
package com.lormedex.feizao.home.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SuperBaseFragment;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.home.bean.HomeBannerList;
import com.lormedex.feizao.home.contract.HomeContract;
import com.lormedex.feizao.home.itembinder.AnchorViewBinder2;
import com.lormedex.feizao.home.itembinder.BannerViewBinder;
import com.lormedex.feizao.home.presenter.HomeRecommendPresenter;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.ui.widget.decoration.BannerGridDecoration;
import com.lormedex.feizao.ui.widget.decoration.GridSpaceDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 首页推荐界面，显示Banner和主播列表
 */
public class HomeRecommendFragment extends SuperBaseFragment implements HomeContract.View2 {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private MultiTypeAdapter adapter;
    private HomeContract.Presenter presenter;

    /**
     * Currently attached spacing decoration; its runtime type tells which grid mode is active, and
     * null means neither mode has been applied yet.
     */
    private RecyclerView.ItemDecoration decoration;

    public static HomeRecommendFragment newInstance() {
        return new HomeRecommendFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_recommend;
    }

    @Override
    protected void initWidgets() {
        // The constructor calls setPresenter on this fragment, so the instance need not be kept
        // here; presenter stays null until this line runs.
        new HomeRecommendPresenter(this);

        initAdapter();
    }

    private void initAdapter() {
        adapter = new MultiTypeAdapter();
        // Registering by class lets the presenter's list mix one HomeBannerList with any number of
        // AnchorBean entries.
        adapter.register(HomeBannerList.class, new BannerViewBinder(getContext()));
        adapter.register(AnchorBean.class, new AnchorViewBinder2(getContext()));
        // Two spans per row; the span lookups below decide whether position 0 takes both spans.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showItems(List<Object> items) {
        // Replaces the whole list and redraws everything, because the presenter hands over a
        // complete rebuilt list rather than a delta.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTabClickAgain() {
        super.onTabClickAgain();
        // Jumps to the top first so the refresh header is visible; autoRefresh then fires the
        // refresh listener, which reloads from page 0.
        mRecyclerView.scrollToPosition(0);
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void showGridWithoutBanner() {
        // Skips the rebuild when already in plain grid mode, so repeated refreshes don't stack
        // decorations or reset the lookup.
        if (!(decoration instanceof GridSpaceDecoration)) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every cell takes one of the two spans, so anchors fill both columns starting
                    // at position 0.
                    return 1;
                }
            });
            // Only one decoration is attached at a time; leaving the old one would apply spacing
            // twice.
            if (decoration != null) {
                mRecyclerView.removeItemDecoration(decoration);
            }
            decoration = new GridSpaceDecoration(2, CoreUtils.dpToPx(7), true);
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    public void showGridWithBanner() {
        if (!(decoration instanceof BannerGridDecoration)) {
            ((GridLayoutManager) mRecyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 holds the HomeBannerList in this mode. For example, position 0
                    // gets 2 spans and a full row, and positions 1 and 2 share the next row.
                    return position == 0 ? 2 : 1;
                }
            });
            // Same swap as in plain mode, so the two decorations never coexist.
            if (decoration != null) {
                mRecyclerView.removeItemDecoration(decoration);
            }
            decoration = new BannerGridDecoration(2, Utils.dpToPx(7.0F), true);
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    @Override
    protected void setEventsListeners() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Full reload: banners first, then anchor page 0.
                presenter.refresh(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Fetches the page index the presenter stored after its last successful anchor
                // load.
                presenter.refresh(false);
            }
        });
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void loadData() {
        // The first load takes the same path as pull-to-refresh.
        presenter.refresh(true);
    }

    @Override
    public void finishLoadMore() {
        // A delay of 0 ends the footer animation at once.
        mRefreshLayout.finishLoadMore(0);
    }

    @Override
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }
}
