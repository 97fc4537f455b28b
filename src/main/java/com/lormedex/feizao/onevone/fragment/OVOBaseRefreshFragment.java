/*
 * Base for list screens that refresh on pull-down and load more at the end, pairing a
 * SmartRefreshLayout with a multi-type RecyclerView and a presenter. initMembers finds the views,
 * builds the adapter, lets the subclass register item types and configure the list, sets the
 * layout manager, and then creates the presenter. setEventsListeners reads canRefresh and
 * canLoadMore from that presenter, so it has to run after initMembers. A pull-down calls
 * loadData(true) and loading more calls loadData(false), and the presenter answers through
 * showData, finishRefresh and finishLoadMore.
 */
package com.lormedex.feizao.onevone.fragment;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.contract.RefreshContract;
import com.lormedex.feizao.base.SuperBaseFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 包含下拉刷新的Fragment基类，内部实现了Mutil-Type
 */
public abstract class OVOBaseRefreshFragment<T, P extends RefreshContract.Presenter> extends SuperBaseFragment implements RefreshContract.View<T> {
    
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ovo_base_refresh;
    }
    
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    
    protected P presenter;
    private MultiTypeAdapter adapter;
    
    @Override
    protected void loadData() {
        // The presenter only exists once initMembers has called createPresenter.
        presenter.start();
    }
    
    @Override
    protected void initMembers() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        refreshLayout = mRootView.findViewById(R.id.refresh_layout);
        
        adapter = new MultiTypeAdapter();
        registerItemTypes(adapter);
        recyclerView.setAdapter(adapter);
        // With no item animator, the full redraws from showData appear at once, without change
        // animations.
        recyclerView.setItemAnimator(null);
        configureRecyclerView(recyclerView);
        // Runs after configureRecyclerView, so the layout manager set here replaces any that the
        // subclass set while configuring.
        setupLayoutManager(recyclerView);
        presenter = createPresenter();
    }
    
    protected MultiTypeAdapter getAdapter() {
        return adapter;
    }
    
    /**
     * 默认使用ListView样式，需要Grid样式可复写此方法
     */
    protected void setupLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }
    
    /**
     * 注册条目的类型
     */
    protected abstract void registerItemTypes(MultiTypeAdapter adapter);
    
    /**
     * 对View进行相关配置
     */
    protected abstract void configureRecyclerView(RecyclerView recyclerView);

    @Override
    protected void initWidgets() {
        super.initWidgets();
        // A subclass can override getEmptyLayoutRes to change the view shown when there is no
        // data.
        mLoadingLayout.setEmptyViewRes(getEmptyLayoutRes());
    }

    @LayoutRes
    protected int getEmptyLayoutRes() {
        return R.layout.pager_empty;
    }
    
    protected abstract P createPresenter();
    
    @Override
    protected void setEventsListeners() {
        refreshLayout.setEnableRefresh(presenter.canRefresh());
        refreshLayout.setEnableLoadMore(presenter.canLoadMore());
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> refreshData(layout));
        // Load more is both disabled and left without a listener when the presenter does not
        // support it.
        if (presenter.canLoadMore()) {
            refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) layout -> loadMoreData(layout));
        }
    }
    
    private void refreshData(RefreshLayout layout) {
        presenter.loadData(true);
    }
    
    private void loadMoreData(RefreshLayout layout) {
        presenter.loadData(false);
    }
    
    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
    
    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
    
    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            // The 0 passes no delay, so the load-more footer closes at once.
            refreshLayout.finishLoadMore(0);
        }
    }
    
    @Override
    public void showData(List<T> data) {
        // Replaces every item on each call, so a presenter that loads pages has to pass the whole
        // list built so far, not only the new page.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }
}
