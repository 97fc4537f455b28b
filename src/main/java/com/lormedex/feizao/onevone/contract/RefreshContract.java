/*
 * Pairs a generic list view, which receives the whole list and refresh or load-more completion
 * signals, with a presenter that drives the loads.
 */
package com.lormedex.feizao.onevone.contract;

import androidx.lifecycle.LifecycleOwner;

import java.util.List;

/**
 * 下拉刷新、加载更多的列表页与其 Presenter
 */
public interface RefreshContract {

    interface View<T> {

        LifecycleOwner getLifecycleOwner();

        void finishRefresh();

        void finishLoadMore();

        /** 整个列表 */
        void showData(List<T> data);
    }

    interface Presenter {

        void start();

        /** true 为刷新，false 为加载更多 */
        void loadData(boolean refresh);

        /**
         * Lets the view decide whether pull-to-refresh and load-more are enabled.
         */
        boolean canRefresh();

        boolean canLoadMore();
    }
}
